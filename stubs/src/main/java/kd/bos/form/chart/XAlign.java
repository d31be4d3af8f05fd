// Stand-in for the host platform's XAlign: horizontal place of a chart title.
package kd.bos.form.chart;

public enum XAlign {
    center
}
