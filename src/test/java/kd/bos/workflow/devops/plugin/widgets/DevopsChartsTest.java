/*
 * Opens the two dashboard pie-chart forms and reads the first series of each as name=value
 * strings. The executor chart counts registered executor servers by state. The event-instance
 * chart sums collected instance counts per event or per subscription and groups the smaller ones.
 */
package kd.bos.workflow.devops.plugin.widgets;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.chart.PieChart;
import kd.bos.mvc.form.FormView;
import kd.bos.schedule.api.ExecutorServerInfo;
import kd.bos.schedule.next.ClientObservableUtils;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.plugin.widgets.bec.BecInstanceByEventOrSubOrServicePieChartPlugin;
import kd.bos.workflow.devops.plugin.widgets.wf.ExcuteStatusPieChartPlugin;

/**
 * The two dashboard pie charts, drawn when their forms open.
 */
class DevopsChartsTest extends DevopsTestSupport {

    private static PieChart open(String formId, AbstractDevopsPieChartPlugin plugin) {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId(formId);
        return FormView.open(parameter, plugin).getControl("piechartap");
    }

    /**
     * Each slice as name=value, in the order the chart holds them.
     */
    private static List<String> items(PieChart chart) {
        return chart.getSeries().get(0).getData().stream().map(item -> item.getName() + "=" + item.getValue()).toList();
    }

    @Test
    void executorStatusChart() {
        // With only a down server registered, the chart is expected to show a single all-abnormal
        // slice.
        ClientObservableUtils.register(new ExecutorServerInfo(false, 0));
        assertEquals(List.of("异常(全部)=4"), items(open("wf_excutestatuspiechart", new ExcuteStatusPieChartPlugin())));
        // Two up servers and one down server give slices of 2 and 1; the chart takes the normal
        // slice's label as its name, and the tooltip computes percentages over the total of 3.
        ClientObservableUtils.register(new ExecutorServerInfo(true, 100));
        ClientObservableUtils.register(new ExecutorServerInfo(true, 200));
        ClientObservableUtils.register(new ExecutorServerInfo(false, 300));
        PieChart chart = open("wf_excutestatuspiechart", new ExcuteStatusPieChartPlugin());
        assertEquals(List.of("正常(2)=2", "异常(1)=1"), items(chart));
        assertEquals("正常(2)", chart.getName().getLocaleValue());
        assertEquals(true, chart.getToolTipFormatter().contains("data.value*100/3)"));
    }

    @Test
    void businessEventInstanceChart() {
        clean("t_wf_evtinstancecollect", "t_evt_event", "t_evt_subscription");
        DB.update("insert into t_evt_subscription values (100, '订阅A')");
        String now = String.valueOf(System.currentTimeMillis());
        // Event i has i × 10 completed instances and 1 errored instance, so the totals run 11, 21,
        // … 81, all under subscription 100.
        for (int i = 1; i <= 8; i++) {
            DB.update("insert into t_evt_event values (?, ?)", i, "事件" + i);
            DB.update("insert into t_wf_evtinstancecollect (fid, fnumber, feventid, fsubscriptionid, fcompletedtotal, ferroredtotal)"
                    + " values (?, ?, ?, 100, ?, 1)",
                    DB.genLongId(), now, i, i * 10);
        }
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("evt_instancepiechart");
        FormView view = FormView.open(parameter, new BecInstanceByEventOrSubOrServicePieChartPlugin());
        PieChart chart = view.getControl("piechartap");
        // The six largest events are listed in descending order, and events 1 and 2 fall into the
        // other slice: 11 + 21 = 32.
        assertEquals(List.of("事件8=81", "事件7=71", "事件6=61", "事件5=51", "事件4=41", "事件3=31", "其他=32"), items(chart));
        assertEquals("40%", chart.getSeries().get(0).getRadius()[0]);
        // By subscription everything sums to 360 completed plus 8 errored, 368, in one slice of a
        // single series.
        view.getModel().setValue("combofield", "subscribtion");
        assertEquals(List.of("订阅A=368"), items(chart));
        assertEquals(1, chart.getSeries().size());
    }
}
