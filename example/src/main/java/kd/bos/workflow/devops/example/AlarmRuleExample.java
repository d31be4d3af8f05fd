/*
 * Seeds the data the run needs: user id 1 as the current user, a grant on wf_alarmrule, two users
 * and three message channels. It then fills and saves the rule form through AlarmRuleSettingPlugin
 * and reloads the rule by the id the model holds after the save. Next it sends two alarms by the
 * rule number "mq_alarm" and prints the msg_message rows. Last, it hands the saved rule's key to
 * the wf_alarmmsgsendlog list opened through AlarmMsgSendlogListPlugin. The steps must stay in
 * this order: the sends look the rule up by number, and the log list needs the reloaded rule's
 * key.
 */
package kd.bos.workflow.devops.example;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.base.BaseShowParameter;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.form.FormDataModel;
import kd.bos.mvc.form.FormView;
import kd.bos.mvc.list.ListView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.devops.plugin.AlarmMsgSendlogListPlugin;
import kd.bos.workflow.devops.plugin.AlarmRuleSettingPlugin;
import kd.bos.workflow.devops.util.DevopsUtils;

/**
 * Does the host's part once: saves an alarm rule through its form, sends its alarm twice through the
 * devops service and shows the send logs through their list, printing what each step produced.
 */
public class AlarmRuleExample {

    public static void main(String[] args) {
        // Sets the request's current user to id 1, the same id that the grant below uses.
        RequestContext.get().setCurrUserId(1L);
        PermissionServiceHelper.grant(1L, "a479ec06000000ac", "wf_alarmrule", "4715a0df000000ac");
        DB.update("insert into t_bos_user (fid, fname, fmasterid) values (1, '张三', 101), (2, '李四', 102)");
        // The wechat channel is inserted with fenable false, while email and sysnotice are
        // enabled.
        DB.update("insert into t_msg_channel (fid, fnumber, fname, fenable) values (1, 'email', '邮件', true),"
                + " (2, 'sysnotice', '系统通知', true), (3, 'wechat', '微信', false)");

        BaseShowParameter ruleForm = new BaseShowParameter();
        ruleForm.setFormId("wf_alarmrule");
        FormView view = FormView.open(ruleForm, new AlarmRuleSettingPlugin());
        FormDataModel model = view.getModel();
        model.setValue("number", "mq_alarm");
        model.setValue("name", new LocaleString("消息队列告警"));
        model.setValue("alarmscene", "syserror");
        // The receivers are the two user ids inserted into t_bos_user above.
        model.setValue("receiver_show", new Object[]{1L, 2L});
        // The channel numbers go in as one comma-led string, one number for each t_msg_channel row
        // inserted above.
        model.setValue("channel", ",email,sysnotice,wechat");
        model.setValue("times_show", "3");
        model.setValue("interval_show", "0");
        model.setValue("enable", true);
        view.invokeOperation("save");
        DynamicObject rule = BusinessDataServiceHelper.loadSingle(model.getValue("id"), "wf_alarmrule");
        System.out.println("Saved rule: " + rule.getValues());

        Map<String, Object> params = new HashMap<>();
        params.put("errocde", Map.of("bos.wf.mq.mqslow", 300000L));
        // Two separate service calls send with the same rule number and the same params map.
        for (int i = 0; i < 2; i++) {
            DevopsUtils.getWorkflowDevopsService().sendAlarmMessage("mq", "mq_alarm", params);
        }
        for (DynamicObject message : DB.query("msg_message", "title,content,channels,receivers", null, "id", 0)) {
            System.out.println("Message: " + message.getValues());
        }

        ListShowParameter logList = new ListShowParameter();
        logList.setBillFormId("wf_alarmmsgsendlog");
        // Passes the saved rule's primary key to the log list plugin under the custom parameter
        // alarmRuleId.
        logList.setCustomParam("alarmRuleId", rule.getPkValue());
        List<Map<String, Object>> rows = ListView.open(logList, new AlarmMsgSendlogListPlugin()).getRows();
        rows.forEach(row -> System.out.println("Send log: " + row));
    }
}
