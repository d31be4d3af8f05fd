// Stand-in for the host platform's YAlign: vertical place of a chart title.
package kd.bos.form.chart;

public enum YAlign {
    center
}
