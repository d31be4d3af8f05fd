/*
 * Tests the daily capture over the collected business-event instance rows. Fetch keeps the rows
 * whose period ended within the last day, groups them by the dimension asked for (event,
 * subscription or service) and sums the completed and errored counts. Events and subscriptions are
 * named from the JSON name column of their own tables.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.db.DB;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;

class BecInstanceInfoDailyCaptureTest extends DevopsTestSupport {

    /**
     * The capture is looked up in the registry by its number, and its infos are keyed by dimension
     * value.
     */
    private static Map<String, IndicatorInfo> fetch(String dim) {
        return run(ctx -> DataCaptureFactory.getDataCaptureInterface("becInstanceInfoDaily").fetch(dim).stream()
                .collect(Collectors.toMap(IndicatorInfo::getDimValue, info -> info)));
    }

    @Test
    void groupsTheLastDayByTheDimensionAsked() {
        clean("t_wf_evtinstancecollect", "t_evt_event", "t_evt_subscription");
        long now = System.currentTimeMillis();
        // event, subscription, service, period end, completed, errored
        Object[][] rows = {{1L, 10L, 100L, now, 2, 1}, {1L, 11L, 100L, now, 3, 0}, {2L, 12L, 100L, now, 1, 1},
            {1L, 10L, 100L, now - 2 * 24 * 3600 * 1000L, 50, 50}};
        for (Object[] row : rows) {
            DB.update("insert into t_wf_evtinstancecollect (fid,feventid,fsubscriptionid,fserviceid,fnumber,fcompletedtotal,ferroredtotal)"
                    + " values (?,?,?,?,?,?,?)", DB.genLongId(), row[0], row[1], row[2], String.valueOf(row[3]), row[4], row[5]);
        }
        DB.update("insert into t_evt_event (fid,fname) values (1,'{\"zh_CN\":\"下单\"}')");
        DB.update("insert into t_evt_subscription (fid,fname) values (10,'{\"zh_CN\":\"发货\"}')");

        Map<String, IndicatorInfo> events = fetch("event");
        assertEquals(2, events.size());
        // Event 1 sums (2 + 1) + (3 + 0) = 6, and event 2 sums 1 + 1 = 2.
        assertEquals(6, events.get("1").getTotal());
        assertEquals("下单", events.get("1").getDimDisplayValue().getLocaleValue());
        // Event 2 has no row in t_evt_event, so its display value stays empty.
        assertTrue(events.get("2").getDimDisplayValue().isEmpty());

        Map<String, IndicatorInfo> subscriptions = fetch("subscribtion");
        assertEquals(3, subscriptions.size());
        // Subscription 10 sums 2 + 1 = 3; subscriptions 11 and 12 give 3 and 2.
        assertEquals(3, subscriptions.get("10").getTotal());
        assertEquals("发货", subscriptions.get("10").getDimDisplayValue().getLocaleValue());

        // All three recent rows share service 100: 3 + 3 + 2 = 8.
        assertEquals(8, fetch("service").get("100").getTotal());
    }
}
