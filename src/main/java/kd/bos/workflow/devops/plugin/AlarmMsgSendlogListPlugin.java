/*
 * Backs the list of alarm message send logs. Opening the list narrows rows by optional "group" and
 * "alarmRuleId" custom parameters, and always by an application number chosen from the bill form.
 * The "alarmRuleId" parameter is set when a rule's send-log link is clicked. The "content_show"
 * and "times" columns show a fixed details label from packageData. Clicking either column opens a
 * form built from the clicked log row: a modal with its title and content, or a failed-message
 * list filtered by the message ids stored on it.
 */
package kd.bos.workflow.devops.plugin;

import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.workflow.engine.WfUtils;

/**
 * 工作流警告消息发送日志列表
 *
 * */
public class AlarmMsgSendlogListPlugin extends AbstractListPlugin {
    @Override
    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // The cast expects the click to come from a bill list row; the row's primary key is read
        // as a Long and used to load the log record.
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent)args.getHyperLinkClickEvent();
        String fieldName = args.getFieldName();

        Long pk = (Long)event.getCurrentRow().getPrimaryKeyValue();

        if("content_show".equals(fieldName)){
            showMessageDetails(pk);
        }else if("times".equals(fieldName)){
            showChannelMessage(pk);
        }
        // Cancelled for every field, so clicks on other hyperlink columns also get no default
        // handling.
        args.setCancel(true);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        Map<String, Object> params = getView().getFormShowParameter().getCustomParams();
        // The whole map or any single key may be absent; each filter is added only when its value
        // is non-null, so an empty map adds no custom filter.
        Optional.ofNullable(params).ifPresent(param -> {
            Optional.ofNullable(param.get("group")).ifPresent(group -> {
                e.addCustomQFilter(new QFilter("group", "=", group));
            });
            Optional.ofNullable(param.get("alarmRuleId")).ifPresent(ruleId -> {
                e.addCustomQFilter(new QFilter("alarmruleid", "=", ruleId));
            });
        });
        // The application-number filter is added whether or not custom parameters exist.
        setDefaultFilter(e);
        super.setFilter(e);
    }

    protected void setDefaultFilter(SetFilterEvent e) {
        String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        // The evt list form shows rows with "bec"; any other form id, including null, falls back
        // to "wf".
        if ("evt_alarmmsgsendlog".equals(billFormId)){
            e.getQFilters().add(new QFilter("appnumber", "=", "bec"));
        }else{
            e.getQFilters().add(new QFilter("appnumber", "=", "wf"));
        }
    }


    private void showChannelMessage(Long pk){
        DynamicObject dynObj = BusinessDataServiceHelper.loadSingle(pk, "wf_alarmmsgsendlog", "messageids_tag");
        String ids = dynObj.getString("messageids_tag");
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId("wf_msg_failmessage_buju");
        parameter.setFormId("bos_list");
        // Caps the id string at 10000 characters before it is passed as a custom parameter; for
        // example, a 12000-character value keeps only its first 10000 characters.
        if (WfUtils.isNotEmpty(ids) && ids.length()>10000){
            ids = ids.substring(0,10000);
        }

        parameter.setCustomParam("messageIds", ids);//通过消息id进行过滤
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.getOpenStyle().setTargetKey("_submaintab_");
        this.getView().showForm(parameter);
    }

    private void showMessageDetails(Long pk){
        DynamicObject dynObj = BusinessDataServiceHelper.loadSingle(pk, "wf_alarmmsgsendlog", "title, content");
        ILocaleString title = dynObj.getLocaleString("title");
        ILocaleString content = dynObj.getLocaleString("content");

        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("wf_devopsmsgdetails");//消息内容模板
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        // The locale values of the stored title and content are passed as plain strings to the
        // detail form.
        showParameter.setCustomParam("title", title.getLocaleValue());
        showParameter.setCustomParam("content", content.getLocaleValue());
        showParameter.setCaption(ResManager.loadKDString("发送内容", "AlarmMsgSendlogListPlugin_0", "bos-wf-devops", new Object[0]));
        this.getView().showForm(showParameter);
    }

    @Override
    public void packageData(PackageDataEvent e) {
        ColumnDesc source = (ColumnDesc)e.getSource();
        String key = source.getKey();
        if("content_show".equals(key) || "times".equals(key)){
            e.setFormatValue(ResManager.loadKDString("详情", "AlarmMsgSendlogListPlugin_1", "bos-wf-devops", new Object[0]));
        }
        super.packageData(e);
    }
}
