/*
 * Builds the data for a ring pie chart of business event instance counts, grouped by the dimension
 * chosen in combofield. The daily indicator becInstanceInfoDaily is fetched for that type and
 * sorted by total in descending order. It is then folded into one ordered series named series1:
 * the largest distinct named dimensions keep their own slices, and the rest are summed under a
 * localized "其他" key.
 */
package kd.bos.workflow.devops.plugin.widgets.bec;

import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.plugin.widgets.AbstractDevopsPieChartPlugin;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfUtils;

/**
 * 按事件/订阅/服务统计业务事件实例的饼图插件
 */
public class BecInstanceByEventOrSubOrServicePieChartPlugin extends AbstractDevopsPieChartPlugin {


    @Override
    protected Map<String, LinkedHashMap<String, Long>> getChartSeriesData() {
        Map<String, LinkedHashMap<String, Long>> dataMap = new HashMap<>(1);
        LinkedHashMap<String, Long> seriesDataMap = new LinkedHashMap<>(2);
        String type = (String) this.getModel().getValue("combofield");
        List<IndicatorInfo> infos = DevopsUtils.getWorkflowDevopsService().fetchIndicatorInfo("becInstanceInfoDaily", type);
        if (WfUtils.isNotEmptyForCollection(infos)) {
            // 按数量降序，超出数量或重复的项归入“其他”
            infos.stream().sorted(Comparator.comparing(IndicatorInfo::getTotal).reversed()).collect(Collectors.toList())
                    .forEach(info -> {
                        // A dimension gets its own slice only while the map holds at most five
                        // keys, its name is non-empty and it is not yet a key. E.g. totals
                        // 9,8,7,6,5,4,3 with distinct names fill six slices, and the seventh adds
                        // 3 to 其他. Once 其他 exists, it takes one of those slots.
                        if (seriesDataMap.size() <= 5
                            && !WfUtils.isEmpty(info.getDimDisplayValue())
                            && !WfUtils.isNotEmpty(seriesDataMap.get(info.getDimDisplayValue().toString()))) {
                            seriesDataMap.put(info.getDimDisplayValue().toString(), info.getTotal());
                        } else {
                            String key = ResManager.loadKDString("其他", "BecInstanceByEventOrSubOrServicePieChartPlugin_0", "bos-wf-devops");
                            Long count = WfUtils.isNotEmpty(seriesDataMap.get(key)) ? seriesDataMap.get(key) + info.getTotal() : info.getTotal();
                            seriesDataMap.put(key, count);
                        }
                    });
        }

        // series1 is returned even when no indicators were found, holding an empty map.
        dataMap.put("series1", seriesDataMap);
        return dataMap;
    }

    @Override
    protected Boolean isRingPieChart() {
        return Boolean.TRUE;
    }

    /**
     * Maps "event" and "subscribtion" to their placeholder names; any other type gets the service
     * placeholder.
     */
    private ILocaleString getUnknowName(String type) {
        if ("event".equals(type)) {
            return ResManager.getLocaleString("未命名（事件不存在）", "BecInstanceByEventOrSubOrServicePieChartPlugin_1", "bos-wf-devops");
        }
        if ("subscribtion".equals(type)) {
            return ResManager.getLocaleString("未命名（订阅不存在）", "BecInstanceByEventOrSubOrServicePieChartPlugin_2", "bos-wf-devops");
        }
        return ResManager.getLocaleString("未命名（服务不存在）", "BecInstanceByEventOrSubOrServicePieChartPlugin_3", "bos-wf-devops");
    }

}
