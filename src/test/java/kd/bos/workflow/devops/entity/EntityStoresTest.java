/*
 * Checks the devops entity managers against real tables, running each test's inserts and queries
 * as commands through the engine's command executor so every manager comes from the command's
 * context. The tables for alarm rules, alarm send logs, indicators and event-instance statistics
 * are emptied before each test, so ids and counts start from nothing. The tests cover scene
 * lookups for rules, cutting and abandoning of send logs, and indicator counting, updating and
 * deleting. They also cover the oldest-window pick for indicator collection and raw SQL writes
 * whose failures answer false.
 */
package kd.bos.workflow.devops.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.bec.engine.cache.EvtCacheHelper;
import kd.bos.bec.engine.devops.rule.calculate.cmd.AfterIndicatorCalculateRuleCmd;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.DevopsTestSupport;

class EntityStoresTest extends DevopsTestSupport {

    @BeforeEach
    void empty() {
        clean("t_wf_alarmrule", "t_wf_alarmmsgsendlog", "t_wf_devopsindicator", "t_wf_evtinstancecollect");
    }

    @Test
    void alarmRulesOfAScene() {
        // The rule is inserted in one command and its id returned, so the lookups below read it
        // back in a separate command.
        Long id = run(ctx -> {
            AlarmRuleEntityManager manager = ctx.getEntityManager(AlarmRuleEntityManager.class);
            AlarmRuleEntity rule = manager.create();
            rule.setAlarmscene("syserror");
            manager.insert(rule);
            return rule.getId();
        });
        run(ctx -> {
            AlarmRuleEntityManager manager = ctx.getEntityManager(AlarmRuleEntityManager.class);
            // The second argument is an id to leave out: null leaves out nothing, so the rule is
            // found; its own id leaves it out, so nothing is found; id + 1 is another id, so the
            // rule still counts.
            assertTrue(manager.existSameSceneRule("syserror", null));
            assertFalse(manager.existSameSceneRule("syserror", id));
            assertTrue(manager.existSameSceneRule("syserror", id + 1));
            assertEquals(id, manager.getByScene("syserror").get(0).getId());
            assertTrue(manager.getByScene("other").isEmpty());
            return null;
        });
    }

    @Test
    void sendLogsKeepAllIdsAndAreAbandoned() {
        // Thirty copies of a ten-digit id plus a comma make 330 characters, more than the 255 that
        // getMessageIds keeps, while getMessageIdsTag keeps the whole string.
        String ids = "1234567890,".repeat(30);
        run(ctx -> {
            AlarmMsgSendLogEntityManager manager = ctx.getEntityManager(AlarmMsgSendLogEntityManager.class);
            for (int i = 0; i < 3; i++) {
                AlarmMsgSendLogEntity log = manager.create();
                // Logs 0 and 1 belong to rule 7 with times 1 and 2, and log 2 belongs to rule 8;
                // create dates step by 1000 ms, so their order is fixed.
                log.setAlarmRuleId(i < 2 ? 7L : 8L);
                log.setGroup("g");
                log.setState("unfinish");
                log.setTimes(i + 1);
                log.setMessageIds(ids);
                log.setCreateDate(new Date(1000L * i));
                manager.insert(log);
            }
            return null;
        });
        run(ctx -> {
            AlarmMsgSendLogEntityManager manager = ctx.getEntityManager(AlarmMsgSendLogEntityManager.class);
            List<AlarmMsgSendLogEntity> logs = manager.findNoInterruptLogsByRuleId(7L, "g");
            // Only rule 7's two logs in group g come back, the later one first: times 2, created
            // at 1000 ms, ahead of times 1, created at 0 ms.
            assertEquals(Arrays.asList(2, 1), logs.stream().map(AlarmMsgSendLogEntity::getTimes).collect(Collectors.toList()));
            assertEquals(ids.substring(0, 255), logs.get(0).getMessageIds());
            assertEquals(ids, logs.get(0).getMessageIdsTag());
            assertTrue(manager.findNoInterruptLogsByRuleId(7L, "other").isEmpty());
            // Abandoning rule 7's logs drops them from the unfinished lookup, while rule 8's log
            // is left as it was.
            manager.abandSendLogEntityByAlarmRuleId(7L);
            assertTrue(manager.findNoInterruptLogsByRuleId(7L, "g").isEmpty());
            assertEquals(1, manager.findNoInterruptLogsByRuleId(8L, "g").size());
            return null;
        });
    }

    @Test
    void indicatorsAreStoredCountedAndDeleted() {
        run(ctx -> {
            DevopsIndicatorEntityManager manager = ctx.getEntityManager(DevopsIndicatorEntityManager.class);
            IndicatorInfo info = new IndicatorInfo("becAsyncMessage", "product");
            // An add count of 5 becomes the row's count, and the special property is written into
            // the params JSON.
            info.setAddCount(5);
            info.addToSpecialProperty("subscriptionId", 9);
            IndicatorInfo other = new IndicatorInfo("asyncMessage", "fail");
            manager.batchInsert(Arrays.asList(info, other));
            // Ordering by number descending puts becAsyncMessage ahead of asyncMessage, since b
            // sorts after a, and the limit of 1 keeps only that row.
            List<DevopsIndicatorEntity> rows = manager.getTopnDatas(1, "number desc", null, null);
            assertEquals(1, rows.size());
            DevopsIndicatorEntity row = rows.get(0);
            assertEquals(5L, row.getCount());
            assertTrue(row.getParams().contains("\"subscriptionId\":9"));
            List<Long> ids = Arrays.asList(row.getId());
            // The test expects the retry update with value 2 and the send-times update together to
            // leave send times at 3.
            manager.batchUpdateRetryTimes(Arrays.<Object[]>asList(new Object[]{2, row.getId()}), 1);
            manager.batchUpdateDevopsIndicatorsSendTimes(ids);
            assertEquals(3, manager.findByIds(ids).get(0).getSendTimes());
            manager.deleteDevopsIndicatorsByIds(ids);
            assertTrue(manager.findByIds(ids).isEmpty());
            // Deleting by id removes only the first row, so the asyncMessage row is the one left.
            assertEquals(1, manager.getTopnDatas(10, null, null, null).size());
            return null;
        });
    }

    @Test
    void indicatorsToCollectAreTheOldestWindow() {
        // The collection lock for today's day of month and the set of computed days are cleared
        // first, so earlier runs leave no state behind.
        LocalDate today = LocalDate.now();
        String day = String.valueOf(today.getDayOfMonth());
        EvtCacheHelper.removeLockId("becAsyncMessage", day);
        AfterIndicatorCalculateRuleCmd.COMPUTED_DAYS.clear();
        // start is one second after today's midnight in the system zone; rows are placed 5, 0 and
        // 1 hours after it and inserted out of order.
        Date start = Date.from(today.atStartOfDay(ZoneId.systemDefault()).plusSeconds(1).toInstant());
        List<String> numbers = Arrays.asList("becAsyncMessage");
        run(ctx -> {
            DevopsIndicatorEntityManager manager = ctx.getEntityManager(DevopsIndicatorEntityManager.class);
            for (int hours : new int[]{5, 0, 1}) {
                DevopsIndicatorEntity row = manager.create();
                row.setNumber("becAsyncMessage");
                row.setCreateDate(new Date(start.getTime() + hours * 3600_000L));
                manager.insert(row);
            }
            return null;
        });
        // Collecting twice must give the same two rows both times: those at 0 and 1 hours past
        // start, oldest first, while the row 5 hours later is left out.
        for (int i = 0; i < 2; i++) {
            DynamicObjectCollection rows = run(ctx -> ctx.getEntityManager(DevopsIndicatorEntityManager.class)
                    .findIndicatorsToCollect(null, numbers, "createDate", 10));
            assertEquals(2, rows.size());
            assertEquals(start, rows.get(0).getDate("createDate"));
        }
        // Yesterday's date, as yyyyMMdd with the hyphens removed, is expected among the computed
        // days only when the test runs at hour 6 or earlier; later in the day the set stays empty.
        boolean early = LocalDateTime.now().getHour() <= 6;
        assertEquals(early ? Arrays.asList(today.minusDays(1).toString().replace("-", "")) : Arrays.asList(),
                AfterIndicatorCalculateRuleCmd.COMPUTED_DAYS);
    }

    @Test
    void eventStatisticsAreFoundAndWrittenApart() {
        String insert = "insert into t_wf_evtinstancecollect (fid,fnumber,fsubscriptionid) values (?,?,?)";
        run(ctx -> {
            EventInstanceStatisticsEntityManager manager = ctx.getEntityManager(EventInstanceStatisticsEntityManager.class);
            // excuteSql answers true when the statement runs and writes a row.
            assertTrue(manager.excuteSql(insert, new Object[]{1L, "2026121201", 5L}));
            assertTrue(manager.excuteSql(insert, new Object[]{2L, "2026121202", 6L}));
            // A reused fid, an update that matches no row and an insert into a missing table all
            // answer false.
            assertFalse(manager.excuteSql(insert, new Object[]{1L, "2026121203", 5L}));
            assertFalse(manager.excuteSql("update t_wf_evtinstancecollect set ftotal = 1 where fid = ?", new Object[]{3L}));
            AlarmRuleEntityManager rules = ctx.getEntityManager(AlarmRuleEntityManager.class);
            // This rule is still found in the next command, so the failing statement after it did
            // not undo it.
            rules.insert(rules.create());
            assertFalse(manager.excuteSql("insert into t_none values (?)", new Object[]{1}));
            return null;
        });
        run(ctx -> {
            EventInstanceStatisticsEntityManager manager = ctx.getEntityManager(EventInstanceStatisticsEntityManager.class);
            assertEquals(1, ctx.getEntityManager(AlarmRuleEntityManager.class).getByScene(null).size());
            assertEquals(5L, manager.findByNumberAndsubscriptionid("2026121201", 5L).get(0).getSubscriptionId());
            assertTrue(manager.findByNumberAndsubscriptionid("2026121201", 6L).isEmpty());
            assertEquals(1, manager.findAfterProduct("2026121201").size());
            assertNotNull(manager.findByProductTimeStamp("2026121202").get(0).getId());
            return null;
        });
    }
}
