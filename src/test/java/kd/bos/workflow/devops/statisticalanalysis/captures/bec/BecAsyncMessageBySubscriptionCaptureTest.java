/*
 * Tests the per-subscription capture of async business-event messages. It merges the completion
 * params of two indicator rows into one info, stores the completed total, the duration and the
 * overtime counts per threshold in a statistics row, and adds to that row when the same info is
 * captured again. It also checks what happens when the thresholds change between captures, and
 * that a failed insert still counts through an update. The thresholds come from a system property
 * that is set before each test and cleared after it.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityImpl;

class BecAsyncMessageBySubscriptionCaptureTest extends DevopsTestSupport {

    /**
     * This is an open JSON object; row() appends the counts and the closing brace.
     */
    private static final String PARAMS = "{\"subscriptionId\":\"7\",\"endTime\":\"1700000000000\",";

    private final BecAsyncMessageBySubscriptionCapture capture = new BecAsyncMessageBySubscriptionCapture();

    @BeforeEach
    void empty() {
        clean("t_wf_evtinstancecollect");
        // Default thresholds of 60 and 300 for every test; one test overrides them.
        System.setProperty("bec.devops.overtimedurations", "60,300");
    }

    @AfterEach
    void reset() {
        System.clearProperty("bec.devops.overtimedurations");
    }

    private static DevopsIndicatorEntityImpl row(String params) {
        DevopsIndicatorEntityImpl row = new DevopsIndicatorEntityImpl(new DynamicObject("wf_devopsindicator"));
        row.setNumber(BecAsyncMessageCapture.NUMBER);
        row.setDimValue("success");
        row.setParams(PARAMS + params + "}");
        return row;
    }

    /** Two completed messages of subscription 7, of 100 and 400. */
    private static IndicatorInfo info() {
        IndicatorInfo info = new IndicatorInfo(BecAsyncMessageBySubscriptionCapture.NUMBER, "7##1700000000000");
        info.setSpecialProperty(new HashMap<>(Map.of("subscriptionId", "7", "endTime", "1700000000000", "eventId", "1",
                "procDefId", "2", "completedTotal", 2, "completedDuration", 500, "completedDurations", List.of(100, 400))));
        return info;
    }

    private static Map<String, Object> stored() {
        // Only the first statistics row is read, so each test relies on a single row per
        // subscription and period.
        DynamicObject row = DB.query("wf_evtinstance_statistics", "completedtotal,completedduration,overtimeconfig", null, null, 0).get(0);
        return Map.of("total", row.getInt("completedtotal"), "duration", row.getLong("completedduration"), "overtime", SerializationUtils.fromJsonString(row.getString("overtimeconfig"), Map.class));
    }

    private void capture(IndicatorInfo info) {
        // The capture runs inside the command context that run() provides.
        run(ctx -> {
            capture.capture(info);
            return null;
        });
    }

    @Test
    void mergesTheParamsOfTwoRows() {
        IndicatorInfo info = run(ctx -> {
            // Index 1 is the info grouped by subscription. countSpecialProperty then folds in the
            // second row: totals 1 + 1 = 2, durations 100 + 400 = 500, and the durations list
            // becomes [100, 400].
            IndicatorInfo merged = new BecAsyncMessageCapture().getGroupAndSelfIndicatorInfos(row("\"completedTotal\":1,\"completedDuration\":100")).get(1);
            return capture.countSpecialProperty(merged, row("\"completedTotal\":1,\"completedDuration\":400").getDynamicObject());
        });
        assertEquals(2, info.getSpecialProperty("completedTotal"));
        assertEquals(500, info.getSpecialProperty("completedDuration"));
        assertEquals(400, ((List<?>) info.getSpecialProperty("completedDurations")).get(1));
    }

    @Test
    void capturesAndAddsTheStatisticsOfASubscription() {
        IndicatorInfo info = info();
        capture(info);
        // Durations 100 and 400 are both over 60, which gives 2, and only 400 is over 300, which
        // gives 1. Capturing the same info again adds to the stored row: 4, 1000 and {60: 4, 300:
        // 2}.
        assertEquals(Map.of("total", 2, "duration", 500L, "overtime", Map.of("60", 2, "300", 1)), stored());
        capture(info);
        assertEquals(Map.of("total", 4, "duration", 1000L, "overtime", Map.of("60", 4, "300", 2)), stored());
    }

    @Test
    void aChangedSingleThresholdRestartsItsCount() {
        // The first capture counts only against 60. After the switch to 300, the stored map holds
        // just {300: 1}, the 400 message, and the count for 60 is gone.
        System.setProperty("bec.devops.overtimedurations", "60");
        IndicatorInfo info = info();
        capture(info);
        System.setProperty("bec.devops.overtimedurations", "300");
        capture(info);
        assertEquals(Map.of("300", 1), stored().get("overtime"));
    }

    @Test
    void aFailedInsertFallsBackToTheUpdate() throws InterruptedException {
        IndicatorInfo info = info();
        // Another writer holds, not yet committed, the row of this period under the id the insert takes.
        long id = DB.genLongId() + 1;
        // The latch keeps the capture from starting until the other thread's insert is in place.
        CountDownLatch held = new CountDownLatch(1);
        Thread other = new Thread(() -> {
            TXHandle handle = TX.requiresNew();
            DB.update("insert into t_wf_evtinstancecollect (fid,fsubscriptionid,fnumber,fcompletedtotal) values (?,?,?,?)",
                    id, 7L, "1700000000000", 1);
            held.countDown();
            try {
                // The sleep keeps the other transaction open while the capture's insert runs into
                // the same id.
                Thread.sleep(500);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            handle.close();
        });
        other.start();
        held.await();
        capture(info);
        other.join();
        // The total is 1 from the other writer's row plus 2 added by the capture through its
        // update.
        assertEquals(1 + 2, stored().get("total"));
    }
}
