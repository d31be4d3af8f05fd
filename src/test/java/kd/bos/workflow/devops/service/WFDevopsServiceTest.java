/*
 * Exercises the workflow devops service against the database: alarm sending for stored rules,
 * receiver resolution, plugin reference scanning, and the collection of business event indicators
 * into statistics. Each test starts with empty rule, send-log, message and plugin tables, and
 * messages and logs are read back ordered by id, so the first one sent comes first. The alarm
 * tests follow one rule through its send log: each send raises the log's times, and the log
 * completes once times reaches the rule's limit, unless the limit is -1.
 */
package kd.bos.workflow.devops.service;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.workflow.devopos.info.IndicatorInfo;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.cmd.FindAlarmMessageReceiverCmd;
import kd.bos.workflow.devops.cmd.SendAlarmMessageCmd;
import kd.bos.workflow.devops.entity.AlarmRuleEntity;
import kd.bos.workflow.devops.entity.AlarmRuleEntityManager;
import kd.bos.workflow.devops.entity.PluginProcInfoEntity;
import kd.bos.workflow.devops.entity.PluginProcInfoEntityManager;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

class WFDevopsServiceTest extends DevopsTestSupport {

    /**
     * Sentence that ends an alarm's content on the last send a rule allows.
     */
    private static final String CLOSING = "已达到最大报警次数，不再发送重复的报警信息，请尽快修复。";

    private final WFDevopsService service = DevopsUtils.getWorkflowDevopsService();

    @BeforeEach
    void empty() {
        clean("t_wf_alarmrule", "t_wf_alarmmsgsendlog", "t_msg_message", "t_wf_pluginprocinfo");
    }

    /**
     * Stores an enabled rule numbered and named after its scene, sending by email and sms to users
     * 1 and 2.
     */
    private static void rule(String scene, int times, int interval) {
        run(ctx -> {
            AlarmRuleEntityManager manager = ctx.getEntityManager(AlarmRuleEntityManager.class);
            AlarmRuleEntity rule = manager.create();
            rule.setNumber(scene);
            rule.setName(new LocaleString("规则" + scene));
            rule.setAlarmscene(scene);
            rule.setChannel("email,sms");
            rule.setReceiverIds("1,2,");
            rule.setTimes(times);
            rule.setInterval(interval);
            rule.setEnable(true);
            manager.insert(rule);
            return null;
        });
    }

    private static List<DynamicObject> messages() {
        return DB.query("msg_message", "title,content,channels,receivers,tag", null, "id", 0);
    }

    private static List<DynamicObject> logs() {
        return DB.query("wf_alarmmsgsendlog", "times,state,messageids_tag,content,appnumber,group", null, "id", 0);
    }

    @Test
    void alarmIsRepeatedAfterTheIntervalUntilTheLimit() {
        rule("conflict", 2, 0);
        // No rule exists for syserror, so the command answers null.
        assertNull(run(new SendAlarmMessageCmd("syserror", "bill", null)));
        service.sendAlarmMessage("bill", "conflict", null);
        DynamicObject message = messages().get(0);
        assertEquals("规则conflict", message.getLocaleString("title").getLocaleValue());
        assertEquals("email,sms", message.getString("channels"));
        // The receiver list is stored without its trailing comma.
        assertEquals("1,2", message.getString("receivers"));
        DynamicObject log = logs().get(0);
        assertEquals(Arrays.asList(1, "unfinish", "bill", "wf"), Arrays.asList(log.getInt("times"), log.getString("state"),
                log.getString("group"), log.getString("appnumber")));

        // A tag longer than 255 characters, led by the first message's id, checks that the next id
        // is appended to the full stored tag.
        String earlierIds = message.getPkValue() + ",1234567890".repeat(30);
        DB.update("update t_wf_alarmmsgsendlog set fmessageids_tag = ?", earlierIds);
        service.sendAlarmMessage("bill", "conflict", null);
        // With a limit of 2 and no interval, the first of these sends is the second alarm and
        // completes the log; the one after it sends nothing, so two messages exist in all.
        service.sendAlarmMessage("bill", "conflict", null);
        List<DynamicObject> sent = messages();
        assertEquals(2, sent.size());
        log = logs().get(0);
        assertEquals(2, log.getInt("times"));
        assertEquals("complete", log.getString("state"));
        assertEquals(earlierIds + "," + sent.get(1).getPkValue(), log.getString("messageids_tag"));
        assertTrue(sent.get(1).getLocaleString("content").getLocaleValue().endsWith(CLOSING));
    }

    @Test
    void aRepeatInsideTheIntervalSendsNothing() {
        // With an interval of 60, a second send right after the first is skipped and the log keeps
        // times 1.
        rule("conflict", 3, 60);
        Long ruleId = run(ctx -> ctx.getEntityManager(AlarmRuleEntityManager.class).getByScene("conflict").get(0).getId());
        service.sendAlarmMessage("bill", ruleId, null);
        service.sendAlarmMessage("bill", ruleId, null);
        assertEquals(1, messages().size());
        assertEquals(1, logs().get(0).getInt("times"));
        // Abandoning the rule's logs lets the next send start afresh and send again.
        service.abandSendLogEntityByAlarmRuleId(ruleId);
        service.sendAlarmMessage("bill", ruleId, null);
        assertEquals(2, messages().size());
    }

    @Test
    void unlimitedAlarmsNeverCompleteAndOneSendCompletesAtOnce() {
        // Limit -1 means unlimited, so three sends leave times 3 and the log unfinished, while a
        // limit of 1 completes on the first send and adds the closing sentence.
        rule("conflict", -1, 0);
        rule("notfind", 1, 0);
        for (int i = 0; i < 3; i++) {
            service.sendAlarmMessage("bill", "conflict", null);
        }
        service.sendAlarmMessage("bill", "notfind", null);
        List<DynamicObject> logs = logs();
        assertEquals(Arrays.asList(3, "unfinish"), Arrays.asList(logs.get(0).getInt("times"), logs.get(0).getString("state")));
        assertEquals(Arrays.asList(1, "complete"), Arrays.asList(logs.get(1).getInt("times"), logs.get(1).getString("state")));
        assertTrue(logs.get(1).getLocaleString("content").getLocaleValue().endsWith(CLOSING));
    }

    @Test
    void systemErrorsAndBusinessEventAlarmsAreWordedAndTagged() {
        rule("syserror", 2, 0);
        Map<String, Object> params = new HashMap<>();
        Map<String, Long> errors = new HashMap<>();
        // 90000 ms is one and a half minutes, which the title shows as 1 minute.
        errors.put("bos.wf.mq.serverdown", 90000L);
        params.put("errocde", errors);
        // App number bec tags the message with the business event center label and is stored on
        // the log.
        params.put("appnumber", "bec");
        service.sendAlarmMessage("mq", "syserror", params);
        DynamicObject message = messages().get(0);
        assertEquals("检测消息1分钟未处理，可能mq异常或者调度异常（规则：大于30分钟）", message.getLocaleString("title").getLocaleValue());
        assertTrue(message.getLocaleString("content").getLocaleValue().endsWith("，请联系运维人员分析处理。"));
        assertEquals("业务事件中心", message.getLocaleString("tag").getLocaleValue());
        assertEquals("bec", logs().get(0).getString("appnumber"));
        // The log just written is the latest unfinished system-error log.
        assertEquals("unfinish", service.getLastUnfinishSysErrorMessage().getState());
    }

    @Test
    void receiversArePlainIdsOrTheDialogsChoice() {
        Map<String, Object> params = new HashMap<>();
        params.put("initiator", 5L);
        // A plain id list is parsed as it is, and the initiator in params is not added.
        assertEquals(Arrays.asList(1L, 2L), run(new FindAlarmMessageReceiverCmd("1,2,", params)));
        // With the admin flag set, the ids in the wf.admin.userids property are added: 4 is
        // already present, so only 9 joins, and the initiator flag then adds user 5 from params.
        System.setProperty("wf.admin.userids", "4,9");
        String json = "{\"userids\":\"3,4,\",\"wfadmin\":true,\"initiator\":true}";
        assertEquals(Arrays.asList(3L, 4L, 9L, 5L), run(new FindAlarmMessageReceiverCmd(json, params)));
        // Replacing true with false clears both flags, leaving only users 3 and 4.
        assertEquals(Arrays.asList(3L, 4L), run(new FindAlarmMessageReceiverCmd(json.replace("true", "false"), params)));
    }

    @Test
    void pluginClassesGetTheClassesTheyReferTo() {
        // One class that exists, one script, and one class name that cannot be loaded.
        String[][] plugins = {{FindAlarmMessageReceiverCmd.class.getName(), "class"}, {"kd.Script", "script"}, {"no.such.Plugin", "class"}};
        run(ctx -> {
            PluginProcInfoEntityManager manager = ctx.getEntityManager(PluginProcInfoEntityManager.class);
            for (String[] plugin : plugins) {
                PluginProcInfoEntity entity = manager.create();
                entity.setPluginno(plugin[0]);
                entity.setPlugintype(plugin[1]);
                manager.insert(entity);
            }
            return null;
        });
        // Scanning stores, for a class plugin it can load, a comma-separated list of the classes
        // it refers to.
        service.scanPluginClass();
        Map<String, String> found = new HashMap<>();
        DB.query("wf_pluginprocinfo", "pluginno,referenceinfo", null, null, 0)
                .forEach(row -> found.put(row.getString("pluginno"), row.getString("referenceinfo")));
        List<String> references = Arrays.asList(found.get(plugins[0][0]).split(","));
        assertTrue(references.containsAll(Arrays.asList(DevopsUtils.class.getName(), "kd.bos.workflow.engine.WfConfigurationUtil",
                CommandContext.class.getName())));
        // The list leaves out the plugin itself and any java. classes, and the script and the
        // class that cannot be loaded get no list.
        assertFalse(references.contains(FindAlarmMessageReceiverCmd.class.getName()));
        assertFalse(references.stream().anyMatch(name -> name.startsWith("java.")));
        assertNull(found.get("kd.Script"));
        assertNull(found.get("no.such.Plugin"));
    }

    /**
     * Builds one processed-instance indicator for event 1 with the given subscription, end time
     * and counter; a completed duration also counts one completed instance.
     */
    private static IndicatorInfo processed(long subscriptionId, String endTime, String counter, int value) {
        IndicatorInfo info = new IndicatorInfo("becAsyncMessage", "product");
        info.setAddCount(1);
        info.addToSpecialProperty("subscriptionId", subscriptionId);
        info.addToSpecialProperty("endTime", endTime);
        info.addToSpecialProperty("eventId", 1L);
        info.addToSpecialProperty("procDefId", 7L);
        info.addToSpecialProperty(counter, value);
        if ("completedDuration".equals(counter)) {
            info.addToSpecialProperty("completedTotal", 1);
        }
        return info;
    }

    @Test
    void collectedMessagesBecomeSubscriptionStatistics() {
        clean("t_wf_devopsindicator", "t_wf_evtinstancecollect", "t_evt_event");
        DB.update("insert into t_evt_event (fid, fname) values (?, ?)", 1L, "{\"zh_CN\":\"下单\"}");
        String endTime = String.valueOf(System.currentTimeMillis() - 3600_000L);
        service.batchSaveIndictors(Arrays.asList(processed(11, endTime, "completedDuration", 100),
                processed(11, endTime, "completedDuration", 400), processed(12, endTime, "erroredTotal", 1)));
        // All three indicators are processed and then removed from the indicator table.
        assertEquals(3, service.collectAndStatisticsIndicator(Arrays.asList("becAsyncMessage"), 0));
        assertTrue(DB.query("wf_devopsindicator", "number", null, null, 0).isEmpty());
        List<DynamicObject> statistics = DB.query("wf_evtinstance_statistics",
                "subscriptionid,completedtotal,completedduration,erroredtotal,overtimeconfig", null, "subscriptionid", 0);
        // Subscription 11 sums its two completed instances: total 2, duration 100 + 400 = 500, and
        // no errors.
        assertEquals(Arrays.asList(11L, 2, 500L, 0), Arrays.asList(statistics.get(0).getLong("subscriptionid"),
                statistics.get(0).getInt("completedtotal"), statistics.get(0).getLong("completedduration"), statistics.get(0).getInt("erroredtotal")));
        // Of durations 100 and 400, both exceed 60 and only 400 exceeds 300, giving counts of 2
        // and 1.
        assertEquals("{\"60\":2,\"300\":1}", statistics.get(0).getString("overtimeconfig").replace(" ", ""));
        assertEquals(1, statistics.get(1).getInt("erroredtotal"));
        // The daily view by event folds all three instances of event 1 into one row with total 3,
        // named from the event's locale name.
        List<IndicatorInfo> byEvent = service.fetchIndicatorInfo("becInstanceInfoDaily", "event");
        assertEquals(1, byEvent.size());
        assertEquals(3L, byEvent.get(0).getTotal());
        assertEquals("下单", byEvent.get(0).getDimDisplayValue().getLocaleValue());
    }
}
