/*
 * Drives the alarm rule form, its receiver dialog, the alarm rule list and the send-log list
 * through the host's form and list views, and checks both what they show and what they store.
 * Users and message channels are seeded before each test. Rules and unfinished send logs are
 * written straight into their tables by small helpers, and state reads back a rule's send-log
 * state so a test can see a log being interrupted. Form ids starting with wf_ and evt_ open the
 * same plugins, and the tests check that this choice decides the stored app number and which
 * send-log list opens.
 */
package kd.bos.workflow.devops.plugin;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.devops.DevopsTestSupport;
import kd.bos.workflow.devops.plugin.alarmrulesetting.AlarmMessageReceiverSettingPlugin;
import kd.bos.workflow.engine.WfUtils;

/**
 * The alarm rule form, its receiver dialog, the rule list and the send-log list, as the host drives them.
 */
class AlarmPluginsTest extends DevopsTestSupport {

    @BeforeEach
    void data() {
        clean("t_wf_alarmrule", "t_wf_alarmmsgsendlog", "t_bos_user", "t_msg_channel");
        // Users 1 to 3 have a locale-JSON name, a plain name and a 600-character name used to test
        // cutting; the third column, 11 to 13, is what the form stores in receiver_real for users
        // 1 to 3.
        DB.update("insert into t_bos_user values (1, '{\"zh_CN\":\"张三\"}', 11), (2, '李四', 12), (3, ?, 13)", "王".repeat(600));
        // Channel 3 is disabled, and the rule form offers only email and sms from these four.
        DB.update("insert into t_msg_channel values (1, 'email', '邮件', true), (2, 'sysnotice', '系统', true),"
                + " (3, 'wechat', '微信', false), (4, 'sms', '短信', true)");
    }

    /**
     * Inserts an enabled rule with interval 5 and one stored receiver, and answers its new id;
     * config and appnumber may be null.
     */
    private static long rule(String scene, int times, String config, String appnumber) {
        long id = DB.genLongId();
        DB.update("insert into t_wf_alarmrule (fid, falarmscene, ftimes, finterval, freceivername, freceiver_real, fconfig,"
                + " fenable, fappnumber) values (?, ?, ?, 5, '{\"zh_CN\":\"张三\"}', '11,', ?, true, ?)", id, scene, times, config, appnumber);
        return id;
    }

    /**
     * Inserts an unfinished log with a fixed title and content and a 400-character message-id tag.
     */
    private static void log(long ruleId, String group, String appnumber) {
        DB.update("insert into t_wf_alarmmsgsendlog (fid, falarmruleid, fgroup, fappnumber, fstate, ftitle, fcontent,"
                + " fmessageids_tag) values (?, ?, ?, ?, 'unfinish', '标题', '内容', ?)", DB.genLongId(), ruleId, group, appnumber, "123,".repeat(100));
    }

    /**
     * Reads the state of the first send log found for the rule, so tests call it only where a rule
     * has a single log.
     */
    private static String state(long ruleId) {
        return BusinessDataServiceHelper.load("wf_alarmmsgsendlog", "state", new kd.bos.orm.query.QFilter[]{
            new kd.bos.orm.query.QFilter("alarmruleid", "=", ruleId)})[0].getString("state");
    }

    /**
     * A null pk opens the form for a new rule.
     */
    private static FormShowParameter form(String formId, Object pk) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId(formId);
        parameter.setPkId(pk);
        return parameter;
    }

    private static ListShowParameter list(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return parameter;
    }

    @Test
    void ruleFormOpensForViewing() {
        // User 8 holds no grant, so the stored rule opens in VIEW status.
        RequestContext.get().setCurrUserId(8L);
        long id = rule("plugintimeouterror", -1, "{\"commonf7\":{\"displayvalue\":{\"zh_CN\":\"30秒\"}}}", "wf");
        FormView view = FormView.open(form("wf_alarmrule", id), new AlarmRuleSettingPlugin());
        assertEquals(OperationStatus.VIEW, view.getStatus());
        assertEquals(List.of("email", "sms"), ((MulComboEdit) view.getControl("channel")).getComboItems().stream().map(ComboItem::getValue).toList());
        FormDataModel model = view.getModel();
        // Times -1 is shown as nolimit, the receiver name is read from its locale JSON, and
        // commonf7 shows the display value from the config.
        assertEquals("nolimit", model.getValue("times_show"));
        assertEquals("张三", ((ILocaleString) model.getValue("receiver_show")).getLocaleValue());
        assertEquals("30秒", model.getValue("commonf7"));
        assertTrue(((TextEdit) view.getControl("commonf7")).isMustInput());
        // Filling the display fields on load does not count as a change.
        assertFalse(model.getDataChanged());
    }

    @Test
    void ruleFormSaves() {
        // User 7 is granted rights on wf_alarmrule, so the rule can be saved; a new rule opens
        // with no status set.
        PermissionServiceHelper.grant(7L, "a479ec06000000ac", "wf_alarmrule", "4715a0df000000ac");
        RequestContext.get().setCurrUserId(7L);
        FormView view = FormView.open(form("evt_alarmrule", null), new AlarmRuleSettingPlugin());
        assertNull(view.getStatus());
        FormDataModel model = view.getModel();
        model.setValue("alarmscene", "overtime");
        model.setValue("receiver_show", new Object[]{1L, 2L});
        // The leading empty item and the disabled wechat channel are dropped, leaving email,sms.
        model.setValue("channel", ",email,wechat,sms");
        model.setValue("times_show", "nolimit");
        model.setValue("interval_show", "5");
        view.invokeOperation("save");
        DynamicObject saved = BusinessDataServiceHelper.loadSingle(model.getValue("id"), "wf_alarmrule");
        // An evt_ form stores app number bec; users 1 and 2 are stored by their third-column
        // values 11 and 12, their names and the channel names are joined by commas, and nolimit is
        // stored as -1.
        assertEquals("bec", saved.get("appnumber"));
        assertEquals("11,12,", saved.get("receiver_real"));
        assertEquals("张三,李四", saved.getLocaleString("receivername").getLocaleValue());
        assertEquals("email,sms", saved.get("channel"));
        assertEquals("邮件,短信", saved.getLocaleString("channelname").getLocaleValue());
        assertEquals(-1, saved.getInt("times"));

        // A second rule for the same scene is refused with a notification and is not saved, so it
        // gets no id.
        FormView same = FormView.open(form("wf_alarmrule", null), new AlarmRuleSettingPlugin());
        same.getModel().setValue("alarmscene", "overtime");
        same.invokeOperation("save");
        assertEquals(List.of("已存在相同报警场景的规则,请重新设置。"), same.getNotifications());
        assertNull(same.getModel().getValue("id"));

        // Saving an existing rule that has an unfinished log is expected to store times 1,
        // interval 3 and app wf, and to set that log to interrupt.
        long conflict = rule("conflict", 2, null, null);
        log(conflict, "g", "wf");
        FormView edit = FormView.open(form("wf_alarmrule", conflict), new AlarmRuleSettingPlugin());
        edit.getModel().setValue("interval_show", "9");
        edit.invokeOperation("save");
        DynamicObject changed = BusinessDataServiceHelper.loadSingle(conflict, "wf_alarmrule");
        assertEquals(List.of(1, 3, "wf"), List.of(changed.get("times"), changed.get("interval"), changed.get("appnumber")));
        assertEquals("interrupt", state(conflict));
    }

    @Test
    void ruleFormDialogs() {
        FormView view = FormView.open(form("wf_alarmrule", null), new AlarmRuleSettingPlugin());
        FormDataModel model = view.getModel();
        // With no scene chosen, clicking commonf7 shows a form with no form id.
        view.click("commonf7");
        assertNull(view.getShownForms().remove(0).getFormId());
        model.setValue("config", "{}");
        model.setValue("commonf7", "old");
        // Choosing a scene clears any config and display value left from before, and for plugin
        // timeouts it gives commonf7 its caption and makes it mandatory.
        model.setValue("alarmscene", "plugintimeouterror");
        assertNull(model.getValue("config"));
        assertNull(model.getValue("commonf7"));
        TextEdit commonf7 = view.getControl("commonf7");
        assertEquals("插件执行超时设置", commonf7.getCaption().getLocaleValue());
        assertTrue(commonf7.isMustInput());

        // With a stored timeout of 30 s, the click opens the timeout setting form with 30 passed
        // in.
        model.setValue("config", "{\"commonf7\":{\"timeout\":30,\"unit\":\"s\"}}");
        view.click("commonf7");
        FormShowParameter setting = view.getShownForms().get(0);
        assertEquals("wf_plugintimeoutsetting", setting.getFormId());
        assertEquals(30, setting.getCustomParams().get("timeout"));
        FormView dialog = FormView.open(setting);
        // The returned values are merged into config: unit s is kept, timeout becomes 60 and the
        // display value is stored as a locale map.
        dialog.returnDataToParent(Map.of("timeout", 60, "displayvalue", new LocaleString("60秒")));
        dialog.close();
        assertEquals(Map.of("timeout", 60, "unit", "s", "displayvalue", Map.of("zh_CN", "60秒")),
                JSON.parseObject((String) model.getValue("config")).getJSONObject("commonf7"));
        assertEquals("60秒", model.getValue("commonf7"));

        // The receiver dialog gets the stored user ids and flags, with isShowInitiator false on
        // this form.
        model.setValue("receiver_real", "{\"userids\":\"1,\",\"wfadmin\":true,\"initiator\":false}");
        view.click("receiver_show");
        FormShowParameter receiver = view.getShownForms().get(1);
        assertEquals(Map.of("user", "1,", "wfadmin", true, "initiator", false, "isShowInitiator", false), receiver.getCustomParams());
        dialog = FormView.open(receiver);
        // The values returned by the dialog fill receivername and receiver_real, and receiver_show
        // follows receivername.
        dialog.returnDataToParent(Map.of("receivername", new LocaleString("张三"), "receiver_real", "{\"userids\":\"1,\"}"));
        dialog.close();
        assertEquals("张三", model.getValue("receivername").toString());
        assertEquals("{\"userids\":\"1,\"}", model.getValue("receiver_real"));
        assertEquals("张三", model.getValue("receiver_show").toString());

        model.setValue("times_show", "3");
        model.setValue("interval_show", "5");
        // btnok_evt saves the rule, and on a wf_ form the app number is wf.
        view.click("btnok_evt");
        assertEquals("wf", BusinessDataServiceHelper.loadSingle(model.getValue("id"), "wf_alarmrule").get("appnumber"));
        // Clearing the scene makes commonf7 optional again.
        model.setValue("alarmscene", null);
        assertFalse(commonf7.isMustInput());
    }

    @Test
    void receiverDialog() {
        FormView rule = FormView.open(form("evt_alarmrule", null), new AlarmRuleSettingPlugin());
        // Users 1 and 3 plus the admin flag, with no initiator key.
        rule.getModel().setValue("receiver_real", "{\"userids\":\"1,3,\",\"wfadmin\":true}");
        rule.click("receiver_show");
        FormView dialog = FormView.open(rule.getShownForms().get(0), new AlarmMessageReceiverSettingPlugin());
        assertEquals(2, ((List<?>) dialog.getModel().getValue("user")).size());
        assertEquals(true, dialog.getModel().getValue("wfadmin"));
        // On an evt_ form neither the initiator field nor the admin field is visible, though the
        // admin value is still loaded.
        assertFalse(dialog.isVisible("initiator") || dialog.isVisible("wfadmin"));
        FormShowParameter select = new FormShowParameter();
        ((MulBasedataEdit) dialog.getControl("user")).beforeF7Select(select);
        // User selection is opened for all external user types.
        assertEquals("all", select.getCustomParams().get("externalUserType"));
        dialog.click("btnok");
        // Confirming writes the JSON back with initiator false added.
        assertEquals(Map.of("userids", "1,3,", "wfadmin", true, "initiator", false),
                JSON.parseObject((String) rule.getModel().getValue("receiver_real")));
        String names = rule.getModel().getValue("receivername").toString();
        // Names are joined after the admin label, and the 600-character name makes the joined text
        // cut to exactly 500 characters.
        assertTrue(names.startsWith("流程管理员,张三,王王"));
        assertEquals(500, names.length());
    }

    @Test
    void ruleList() {
        // Two wf rules and one bec rule; the wf list is expected to show only the two wf rules.
        long wf = rule("conflict", -1, null, "wf");
        long bec = rule("overtime", 2, null, "bec");
        long wf2 = rule("conflict", 1, null, "wf");
        log(wf, "g", "wf");
        log(wf2, "g", "wf");
        ListView list = ListView.open(list("wf_alarmrule"), new AlarmRuleSettingListPlugin());
        assertEquals(2, list.getRows().size());
        // Row 0 is the first wf rule, whose times of -1 is shown as the unlimited label.
        assertArrayEquals(new Object[]{"不限"}, (Object[]) list.getRows().get(0).get("times"));
        // The send-log link opens the wf send-log list with that rule's id passed in.
        list.hyperLinkClick("sendlog", 0);
        ListShowParameter shown = (ListShowParameter) list.getShownForms().get(0);
        assertEquals(List.of("wf_alarmmsgsendlog", wf), List.of(shown.getBillFormId(), shown.getCustomParams().get("alarmRuleId")));

        // Disabling both selected rules disables them, interrupts their unfinished logs, clears
        // the selection, shows a notification and appends an operation log entry.
        list.select(0, 1);
        list.invokeOperation("disable");
        assertFalse(BusinessDataServiceHelper.loadSingle(wf, "wf_alarmrule").getBoolean("enable"));
        assertEquals(List.of("interrupt", "interrupt"), List.of(state(wf), state(wf2)));
        assertTrue(list.getSelectedRows().isEmpty());
        assertEquals(List.of("禁用成功"), list.getNotifications());
        assertArrayEquals(new String[]{"wf_alarmrule", "禁用", "禁用成功"}, WfUtils.LOGS.get(WfUtils.LOGS.size() - 1));
        list.select(0);
        list.invokeOperation("enable");
        assertTrue(BusinessDataServiceHelper.loadSingle(wf, "wf_alarmrule").getBoolean("enable"));

        // The evt list shows only the bec rule and links to the evt send-log list.
        ListView evt = ListView.open(list("evt_alarmrule"), new AlarmRuleSettingListPlugin());
        assertEquals(bec, evt.getRows().get(0).get("id"));
        evt.hyperLinkClick("sendlog", 0);
        assertEquals("evt_alarmmsgsendlog", ((ListShowParameter) evt.getShownForms().get(0)).getBillFormId());
        log(bec, "g", "bec");
        evt.select(0);
        // Deleting the rule removes it and interrupts its log.
        evt.invokeOperation("delete");
        assertNull(BusinessDataServiceHelper.loadSingle(bec, "wf_alarmrule"));
        assertEquals("interrupt", state(bec));
    }

    @Test
    void sendLogList() {
        long id = rule("conflict", 1, null, "wf");
        log(id, "g", "wf");
        // Three logs for one rule: groups g and other under wf, and group g under bec.
        log(id, "other", "wf");
        log(id, "g", "bec");
        ListShowParameter parameter = list("wf_alarmmsgsendlog");
        parameter.setCustomParam("group", "g");
        parameter.setCustomParam("alarmRuleId", id);
        // With group g and the rule id, the wf_ list keeps only the g log under wf.
        ListView list = ListView.open(parameter, new AlarmMsgSendlogListPlugin());
        assertEquals(1, list.getRows().size());
        // Both link columns show the same details label instead of their data.
        assertEquals(List.of("详情", "详情"), List.of(list.getRows().get(0).get("content_show"), list.getRows().get(0).get("times")));
        list.hyperLinkClick("content_show", 0);
        FormShowParameter details = list.getShownForms().get(0);
        assertEquals(List.of("wf_devopsmsgdetails", "标题", "内容"),
                List.of(details.getFormId(), details.getCustomParams().get("title"), details.getCustomParams().get("content")));
        list.hyperLinkClick("times", 0);
        // The times link passes the whole 400-character message-id tag.
        assertEquals("123,".repeat(100), list.getShownForms().get(1).getCustomParams().get("messageIds"));
        // The evt_ list with no filters shows the single bec log.
        assertEquals(1, ListView.open(list("evt_alarmmsgsendlog"), new AlarmMsgSendlogListPlugin()).getRows().size());
    }
}
