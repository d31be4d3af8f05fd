/*
 * Tests the capture of async business-event messages from three sides. It shows which job entities
 * become the dimension product, timing or fail, and which become none. It shows that fetch adds
 * the jobs in t_evt_job to the counts captured as indicator rows. It also shows that one indicator
 * row yields its own info plus an info grouped by subscription and period end.
 */
package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.bec.engine.persistence.job.EvtDeadLetterJobEntity;
import kd.bos.bec.engine.persistence.job.EvtJobEntity;
import kd.bos.bec.engine.persistence.job.EvtTimerJobEntity;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.db.DB;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntity;
import kd.bos.workflow.devops.entity.DevopsIndicatorEntityImpl;
import kd.bos.workflow.devops.statisticalanalysis.DataCaptureFactory;

class BecAsyncMessageCaptureTest extends DevopsTestSupport {

    private final BecAsyncMessageCapture capture = new BecAsyncMessageCapture();

    private static DynamicObject job(Long id, Long serviceId, Long rootJobId) {
        DynamicObject job = new DynamicObject("evt_job");
        job.set("id", id);
        job.set("serviceid", serviceId);
        job.set("rootjobid", rootJobId);
        return job;
    }

    @Test
    void buildsTheDimensionOfAJob() {
        // A plain job that is its own root and has no service is "product". A job with a service,
        // or whose root is another job, gives null. Timer jobs give "timing" and dead-letter jobs
        // give "fail".
        assertEquals("product", capture.build(new EvtJobEntity(job(1L, null, 1L))).getDimValue());
        assertNull(capture.build(new EvtJobEntity(job(1L, 5L, null))));
        assertNull(capture.build(new EvtJobEntity(job(2L, null, 1L))));
        assertEquals("timing", capture.build(new EvtTimerJobEntity(job(3L, null, null))).getDimValue());
        assertEquals("fail", capture.build(new EvtDeadLetterJobEntity(job(4L, null, null))).getDimValue());
    }

    @Test
    void fetchAddsTheEngineJobsToTheCapturedCounts() {
        clean("t_evt_job", "t_wf_devopsindicator");
        // Engine jobs: one completed and two errored.
        for (String state : new String[]{"completed", "errored", "errored"}) {
            DB.update("insert into t_evt_job (fid, fstate) values (?, ?)", DB.genLongId(), state);
        }
        Map<String, IndicatorInfo> infos = run(ctx -> {
            // Captured counts go through the registry lookup by info: product twice, fail once.
            for (String dim : new String[]{"product", "product", "fail"}) {
                IndicatorInfo info = capture.build(BecAsyncMessageCapture.NUMBER, dim);
                info.setAddCount(1);
                DataCaptureFactory.getDataCaptureInterface(info).capture(info);
            }
            return capture.fetch("type").stream().collect(Collectors.toMap(IndicatorInfo::getDimValue, info -> info));
        });
        assertEquals(2, infos.size());
        // Product adds all 3 engine jobs to its 2 captured counts, while fail adds only the 2
        // errored jobs to its 1.
        assertEquals(2 + 3, infos.get("product").getTotal());
        assertEquals(1 + 2, infos.get("fail").getTotal());
        // The display name is read as zh_CN text, the language the LocaleString stub uses.
        assertEquals("失败", infos.get("fail").getDimDisplayValue().getLocaleValue());
    }

    @Test
    void groupsARowWithItsSubscription() {
        DevopsIndicatorEntity row = new DevopsIndicatorEntityImpl(new DynamicObject("wf_devopsindicator"));
        row.setNumber(BecAsyncMessageCapture.NUMBER);
        row.setDimValue("success");
        row.setCount(2);
        row.setParams("{\"subscriptionId\":\"7\",\"endTime\":\"1700000000000\",\"completedTotal\":2}");
        // The first info is the row itself with its count as the add count. The second is keyed by
        // subscription and end time and carries the params as special properties.
        List<IndicatorInfo> infos = capture.getGroupAndSelfIndicatorInfos(row);
        assertEquals(2, infos.size());
        assertEquals("success", infos.get(0).getDimValue());
        assertEquals(2, infos.get(0).getAddCount());
        assertEquals(BecAsyncMessageBySubscriptionCapture.NUMBER, infos.get(1).getNumber());
        assertEquals("7##1700000000000", infos.get(1).getDimValue());
        assertEquals(2, infos.get(1).getSpecialProperty("completedTotal"));

        // Without an endTime the row yields no infos at all, not even its own.
        row.setParams("{\"subscriptionId\":\"7\"}");
        assertTrue(capture.getGroupAndSelfIndicatorInfos(row).isEmpty());
    }
}
