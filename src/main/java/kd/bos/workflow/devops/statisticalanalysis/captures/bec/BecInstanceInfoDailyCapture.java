/*
 * Sums the last day's business-event instance statistics per event, subscription or service for
 * the daily instance-info indicator. The dim argument picks the entity whose id field groups the
 * rows. Each group's total is its completed plus errored instances. findName queries that entity
 * once per new id to get the display name.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kd.bos.algo.DataSet;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.orm.ORM;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.entity.EventInstanceStatisticsEntity;
import kd.bos.workflow.devops.entity.EventInstanceStatisticsEntityManager;
import kd.bos.workflow.engine.impl.context.Context;

/**
 * 实例信息日统计
 */
public class BecInstanceInfoDailyCapture extends BusinessOperationCapture {

    /**
     * One day in milliseconds, 86,400,000, subtracted from the current time to get the lower bound
     * of the query.
     */
    private static final long DAY = 24L * 60 * 60 * 1000;

    /**
     * The last day's event-instance statistics summed by event, subscription ("subscribtion") or
     * service: completed and errored instances, named after the event, subscription or service.
     */
    @Override
    public List<IndicatorInfo> fetch(String dim) {
        // Any other dim, including null, falls back to events; the subscription case matches only
        // the spelling "subscribtion".
        String entityName = "subscribtion".equals(dim) ? "evt_subscription" : "service".equals(dim) ? "evt_service" : "evt_event";
        // eventid, subscriptionid or serviceid
        String field = entityName.substring(4) + "id";
        EventInstanceStatisticsEntityManager manager = Context.getCommandContext().getEntityManager(EventInstanceStatisticsEntityManager.class);
        Map<Long, IndicatorInfo> infos = new LinkedHashMap<>();
        // The statistics number is the end of its period in milliseconds.
        for (EventInstanceStatisticsEntity row : manager.findAfterProduct(String.valueOf(System.currentTimeMillis() - DAY))) {
            // The name query runs only when an id is first seen, so each id costs one lookup
            // however many rows it has.
            IndicatorInfo info = infos.computeIfAbsent(row.getDynamicObject().getLong(field), id -> {
                IndicatorInfo newInfo = new IndicatorInfo("becInstanceInfoDaily", String.valueOf(id));
                newInfo.setDimDisplayValue(findName(entityName, id));
                return newInfo;
            });
            // For example, two rows for one id with completed/errored counts 3/1 and 2/0 give a
            // total of 6.
            info.setTotal(info.getTotal() + row.getCompletedTotal() + row.getErroredTotal());
        }
        return new ArrayList<>(infos.values());
    }

    private ILocaleString findName(String entityName, Long id) {
        try (DataSet ds = ORM.create().queryDataSet("BecInstanceInfoDailyCapture_name", entityName, "name",
                new QFilter[]{new QFilter("id", "=", id)}, null, 1)) {
            DynamicObjectCollection rows = ORM.create().toPlainDynamicObjectCollection(ds);
            // An id with no matching record gets an empty LocaleString instead of null.
            return rows.isEmpty() ? new LocaleString() : rows.get(0).getLocaleString("name");
        }
    }
}
