/*
 * Backs the alarm rule list. Clicking a rule's "sendlog" link opens the send log list in a new
 * main tab. It passes the rule's id as "alarmRuleId" and picks the evt or wf log form to match
 * this list's own bill form. After a successful delete, disable or enable, afterDoOperation walks
 * the selected rows: delete and disable abandon each rule's send logs through the devops service,
 * while disable and enable load, flag and save each rule, then clear the selection, reload the
 * list, notify the user and write an operation log. Rows are limited to one application number,
 * and unlimited counts are shown as text.
 */
package kd.bos.workflow.devops.plugin;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.list.column.ColumnDesc;
import kd.bos.form.ShowType;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BillListHyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.list.plugin.AbstractListPlugin;
import kd.bos.mvc.list.ListView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfUtils;

/**
 * 告警规则配置列表界面插件
 */
public class AlarmRuleSettingListPlugin extends AbstractListPlugin {
    private static final String DISABLE = "disable";
    private static final String ENABLE = "enable";
    private static final String DELETE = "delete";

    public AlarmRuleSettingListPlugin() {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        BillListHyperLinkClickEvent event = (BillListHyperLinkClickEvent) args.getHyperLinkClickEvent();
        String fieldName = args.getFieldName();
        Long pk = (Long) event.getCurrentRow().getPrimaryKeyValue();
        if ("sendlog".equals(fieldName)) {
            this.showAlarmMsgSendLog(pk);
            // Stops the default row opening only for the send log column; other hyperlink fields
            // keep the default behavior, and the base handler runs in both cases.
            args.setCancel(true);
        }

        super.billListHyperLinkClick(args);
    }

    private void showAlarmMsgSendLog(Long pk) {
        ListShowParameter parameter = new ListShowParameter();
        // The caller's own bill form decides the target, so evt rules open evt send logs and all
        // other forms open wf send logs.
        String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        if ("evt_alarmrule".equals(billFormId)) {
            parameter.setBillFormId("evt_alarmmsgsendlog");
        } else {
            parameter.setBillFormId("wf_alarmmsgsendlog");
        }

        parameter.setFormId("bos_list");
        // AlarmMsgSendlogListPlugin.setFilter reads this back to keep only the logs of this rule.
        parameter.setCustomParam("alarmRuleId", pk);
        parameter.setCaption(ResManager.loadKDString("报警消息发送日志", "AlarmRuleSettingListPlugin_2", "bos-wf-devops", new Object[0]));
        parameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
        parameter.getOpenStyle().setTargetKey("_submaintab_");
        this.getView().showForm(parameter);
    }

    public void itemClick(ItemClickEvent evt) {
        super.itemClick(evt);
    }

    public void afterDoOperation(AfterDoOperationEventArgs afterDoOperationEventArgs) {
        // Failed operations, or ones with no result, change nothing here; operation keys other
        // than these three also fall through without effect.
        if (afterDoOperationEventArgs.getOperationResult() != null && afterDoOperationEventArgs.getOperationResult().isSuccess()) {
            String operateKey = afterDoOperationEventArgs.getOperateKey();
            ListSelectedRowCollection rows;
            Long pk;
            switch (operateKey) {
                case "delete":
                    // Selected rows are read from the view after the operation has finished, with
                    // the view cast to ListView and each primary key cast to Long.
                    rows = ((ListView) this.getView()).getSelectedRows();
                    // A delete only abandons the send logs of every selected rule. No refresh or
                    // notification happens here.
                    for (ListSelectedRow row : rows) {
                        pk = (Long) row.getPrimaryKeyValue();
                        DevopsUtils.getWorkflowDevopsService().abandSendLogEntityByAlarmRuleId(pk);
                    }
                    break;
                case "disable":
                    rows = ((ListView) this.getView()).getSelectedRows();
                    // Each rule is saved as disabled before its send logs are abandoned. The list
                    // is then refreshed so it shows the new state.
                    for (ListSelectedRow row : rows) {
                        pk = (Long) row.getPrimaryKeyValue();
                        this.setEnable(pk, Boolean.FALSE);
                        DevopsUtils.getWorkflowDevopsService().abandSendLogEntityByAlarmRuleId(pk);
                    }
                    this.refresh();
                    this.getView().showSuccessNotification(ResManager.loadKDString("禁用成功", "AlarmRuleSettingListPlugin_3", "bos-wf-devops", new Object[0]));
                    // The log entry is written under "wf_alarmrule" for both the evt and wf lists.
                    WfUtils.addLog("wf_alarmrule", ResManager.loadKDString("禁用", "AlarmRuleSettingListPlugin_5", "bos-wf-devops", new Object[0]), ResManager.loadKDString("禁用成功", "AlarmRuleSettingListPlugin_3", "bos-wf-devops", new Object[0]));
                    break;
                case "enable":
                    rows = ((ListView) this.getView()).getSelectedRows();
                    // Enabling only sets the flag of each rule. Send logs abandoned by an earlier
                    // disable are not restored.
                    for (ListSelectedRow row : rows) {
                        pk = (Long) row.getPrimaryKeyValue();
                        this.setEnable(pk, Boolean.TRUE);
                    }
                    this.refresh();
                    this.getView().showSuccessNotification(ResManager.loadKDString("启用成功", "AlarmRuleSettingListPlugin_4", "bos-wf-devops", new Object[0]));
                    WfUtils.addLog("wf_alarmrule", ResManager.loadKDString("启用", "AlarmRuleSettingListPlugin_6", "bos-wf-devops", new Object[0]), ResManager.loadKDString("启用成功", "AlarmRuleSettingListPlugin_4", "bos-wf-devops", new Object[0]));
            }

        }
    }

    /**
     * Loads and saves each rule separately, so a selection of n rows costs n loads and n updates;
     * the record is always read from the "wf_alarmrule" entity.
     */
    private void setEnable(Long pk, Boolean isEnable) {
        DynamicObject obj = BusinessDataServiceHelper.loadSingle(pk, "wf_alarmrule");
        obj.set("enable", isEnable);
        SaveServiceHelper.update(obj);
    }


    private void refresh() {
        IListView listView = (IListView) this.getView();
        // Selection is cleared before reloading so the rows just acted on are not left selected in
        // the refreshed list.
        listView.clearSelection();
        listView.refresh();
    }

    public void packageData(PackageDataEvent e) {
        ColumnDesc source = (ColumnDesc) e.getSource();
        String key = source.getKey();
        Object[] arr;
        if (key.equals("sendlog")) {
            e.setFormatValue(ResManager.loadKDString("详情", "AlarmRuleSettingListPlugin_0", "bos-wf-devops", new Object[0]));
        } else if (key.equals("times")) {
            // The "times" column's formatted value is treated as an array whose first element
            // holds the count; "-1" is replaced by the localized unlimited label, so "-1" shows as
            // unlimited while "3" stays "3".
            arr = (Object[]) e.getFormatValue();
            arr[0] = "-1".equals(arr[0]) ? ResManager.loadKDString("不限", "AlarmRuleSettingListPlugin_1", "bos-wf-devops", new Object[0]) : arr[0];
            e.setFormatValue(arr);
        }

        super.packageData(e);
    }


    @Override
    public void setFilter(SetFilterEvent e){
        // Unlike the send log list, the base filter runs before the application-number filter is
        // appended.
        super.setFilter(e);
        setDefaultFilter(e);
    }

    protected void setDefaultFilter(SetFilterEvent e) {
        String billFormId = ((ListShowParameter) this.getView().getFormShowParameter()).getBillFormId();
        // The evt rule form lists "bec" rules; every other bill form id lists "wf" rules.
        if ("evt_alarmrule".equals(billFormId)){
            e.getQFilters().add(new QFilter("appnumber", "=", "bec"));
        }else{
            e.getQFilters().add(new QFilter("appnumber", "=", "wf"));
        }
    }


}
