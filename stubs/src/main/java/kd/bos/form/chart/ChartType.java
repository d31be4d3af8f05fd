// Stand-in for the host platform's ChartType: the kind of a chart series.
package kd.bos.form.chart;

public enum ChartType {
    pie
}
