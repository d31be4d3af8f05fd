/*
 * Gives devops dashboard forms one pie chart control, piechartap, which is redrawn from scratch
 * after data binding and on every field change. Subclasses supply the data as a map from series
 * name to ordered item counts. They may also override the ring flag, the tooltip formatter and the
 * title hook. drawChart calls these in the order series, title, tooltip.
 */
package kd.bos.workflow.devops.plugin.widgets;

import java.util.Collections;
import java.util.EventObject;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.chart.ChartType;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 运维看板饼图插件基类：绑定数据后及字段值变化时重绘饼图
 */
public abstract class AbstractDevopsPieChartPlugin extends AbstractFormPlugin {

    private static final String PIECHART = "piechartap";

    private static final String SERIES = "series1";

    @Override
    public void afterBindData(EventObject e) {
        super.afterBindData(e);
        drawChart();
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        // A change to any field redraws the whole chart.
        drawChart();
    }

    /**
     * 清空饼图后按数据重画系列、标题和悬浮提示
     */
    private void drawChart() {
        PieChart chart = this.getControl(PIECHART);
        // The chart is cleared before each redraw so that it shows only the current data.
        chart.clearData();
        Map<String, LinkedHashMap<String, Long>> datas = getChartSeriesData();
        createSeries(chart, datas);
        setChartTitle(chart, datas);
        String formatter = getFloatToolTipFormatterJS(datas);
        // A null formatter leaves the chart's tooltip formatter as it was.
        if (formatter != null) {
            chart.setToolTipFormatter(formatter);
        }
    }

    /**
     * 饼图数据：系列名 -> (项名 -> 数量)
     */
    protected abstract Map<String, LinkedHashMap<String, Long>> getChartSeriesData();

    protected Boolean isRingPieChart() {
        return Boolean.FALSE;
    }

    /**
     * 悬浮提示的 JS 格式化函数，为空时不设置
     */
    protected String getFloatToolTipFormatterJS(Map<String, LinkedHashMap<String, Long>> datas) {
        return null;
    }

    /**
     * 默认一个系列，项取自 series1；环形图时设置内外半径
     */
    public List<PieSeries> createSeries(PieChart chart, Map<String, LinkedHashMap<String, Long>> datas) {
        PieSeries pieSeries = chart.createPieSeries(SERIES);
        pieSeries.setType(ChartType.pie);
        if (isRingPieChart()) {
            // An inner radius of 40% and an outer radius of 60% form the ring.
            pieSeries.setRadius("40%", "60%");
        }
        // Only the series1 entry is drawn, in its map's insertion order; without that key this
        // line throws NullPointerException.
        datas.get(SERIES).forEach((name, count) -> pieSeries.addData(new ItemValue(name, count)));
        return Collections.singletonList(pieSeries);
    }

    protected void setChartTitle(PieChart chart, Map<String, LinkedHashMap<String, Long>> datas) {
    }
}
