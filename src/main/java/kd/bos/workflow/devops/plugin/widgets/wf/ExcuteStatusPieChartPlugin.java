/*
 * Counts scheduler executor servers as normal or abnormal and draws them as one pie series with a
 * title and percentage tooltips. getChartSeriesData produces the success and fail counts under
 * series1. createSeries, setChartTitle and getFloatToolTipFormatterJS all read that same map, so
 * they rely on both keys being present.
 */
package kd.bos.workflow.devops.plugin.widgets.wf;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.chart.ChartType;
import kd.bos.form.chart.ItemValue;
import kd.bos.form.chart.PieChart;
import kd.bos.form.chart.PieSeries;
import kd.bos.form.chart.XAlign;
import kd.bos.form.chart.YAlign;
import kd.bos.schedule.api.ExecutorServerInfo;
import kd.bos.schedule.next.ClientObservableUtils;
import kd.bos.workflow.devops.plugin.widgets.AbstractDevopsPieChartPlugin;
import kd.bos.workflow.engine.WfMultiLangUtils;

/**
 * 执行机状态
 */
public class ExcuteStatusPieChartPlugin extends AbstractDevopsPieChartPlugin {

    /**
     * Tooltip script template: the first %s receives the total of all slices and the second a
     * literal percent sign, passed in by format because a bare % would be read as a format
     * specifier. A slice value divided by a zero total gives Infinity, which the script shows as
     * 100.00.
     */
    private static final String FLOATTIPJS = "function(params){ var data = params.data; var tmp = (data.value*100/%s).toFixed(2); if(tmp == Infinity) {tmp = (100).toFixed(2);}; return (data.name+ '：' + (tmp + '%s'));}";

    @Override
    protected Map<String, LinkedHashMap<String, Long>> getChartSeriesData() {
        Map<String, LinkedHashMap<String, Long>> datas = new HashMap<>(1);
        LinkedHashMap<String, Long> map = new LinkedHashMap<>();

        //success_ Long 正常,fail_ Long 异常
        Long fail = 0L, success = 0L;
        List<ExecutorServerInfo> executors = ClientObservableUtils.queryExecutorServerStatus();
        for (ExecutorServerInfo executor : executors) {
            //已启动且启动时间有效视为正常，启动时间无效视为异常
            if (executor.isStarted() && executor.getStartTime() > 0) {
                success++;
                continue;
            }

            if (executor.getStartTime() <= 0) {
                fail++;
            }
        }

        map.put("success", success);
        map.put("fail", fail);
        datas.put("series1", map);
        return datas;
    }

    @Override
    protected String getFloatToolTipFormatterJS(Map<String, LinkedHashMap<String, Long>> datas) {
        Long sum = 0L;
        for (Map.Entry<String, Long> entry : datas.get("series1").entrySet()) {
            sum += entry.getValue();
        }
        // E.g. 3 normal and 1 failed give a total of 4, so the normal slice shows 75.00%.
        return String.format(FLOATTIPJS, sum, "%");
    }

    @Override
    public List<PieSeries> createSeries(PieChart chart, Map<String, LinkedHashMap<String, Long>> datas) {
        List<PieSeries> seriesList = new ArrayList<>(1);
        //内圈
        PieSeries pieSeries = chart.createPieSeries(ResManager.loadKDString("执行机",
            "ExcuteStatusPieChartPlugin_0", "bos-wf-devops"));
        pieSeries.setType(ChartType.pie);
        // Inner and outer radius of the ring.
        pieSeries.setRadius("30", "50");

        LinkedHashMap<String, Long> seriesDatas = datas.get("series1");
        // With no normal executors, only a single all-abnormal slice with a fixed value is drawn,
        // and the actual fail count is not shown.
        if (seriesDatas.get("success") > 0) {
            ItemValue finishValue = new ItemValue(ResManager.loadKDString("正常(%s)",
                "ExcuteStatusPieChartPlugin_1", "bos-wf-devops", seriesDatas.get("success")), seriesDatas.get("success"));
            pieSeries.addData(finishValue);

            ItemValue errorValue = new ItemValue(ResManager.loadKDString("异常(%s)",
                "ExcuteStatusPieChartPlugin_2", "bos-wf-devops", seriesDatas.get("fail")), seriesDatas.get("fail"));
            pieSeries.addData(errorValue);
        } else {
            ItemValue errorValue = new ItemValue(ResManager.loadKDString("异常(全部)",
                "ExcuteStatusPieChartPlugin_3", "bos-wf-devops"), 4);
            pieSeries.addData(errorValue);
        }

        // Slice labels are drawn in a fixed grey.
        JSONObject json = new JSONObject();
        json.put("color", "#666666");
        pieSeries.setPropValue("label", json);

        seriesList.add(pieSeries);
        return seriesList;
    }

    @Override
    protected void setChartTitle(PieChart chart, Map<String, LinkedHashMap<String, Long>> datas) {
        chart.setShowTitle(true);
        chart.setTitleAlign(XAlign.center, YAlign.center);

        LinkedHashMap<String, Long> seriesDatas = datas.get("series1");
        Long success = seriesDatas.get("success");
        // The title shows only the normal count, reusing the label resource of the normal slice.
        chart.setName(WfMultiLangUtils.getLocaleString("正常(%s)", "ExcuteStatusPieChartPlugin_1", "bos-wf-devops", success));
    }

}
