/*
 * Backs the alarm rule editing form, loading stored rule values into display fields and writing
 * them back on save. beforeBindData fills the channel combo from enabled message channels and
 * caches a number-to-name map in the page cache, which beforeDoOperation later reads to resolve
 * channel names. Clicks open modal child forms for receivers and scene-specific settings, and
 * closedCallBack writes what they return into the receiver fields or into the "commonf7" object
 * inside the config JSON. On save, beforeDoOperation rejects a second rule for the same scene,
 * converts display fields back to stored fields, and abandons sent logs of an edited rule;
 * pageRelease drops the cached channel map.
 */
package kd.bos.workflow.devops.plugin;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.StringJoiner;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.entity.operate.Save;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.field.ComboItem;
import kd.bos.form.field.MulComboEdit;
import kd.bos.form.field.TextEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.bos.workflow.devopos.ProcessNotExistReasonEnum;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfMultiLangUtils;
import kd.bos.workflow.engine.WfUtils;

/**
 * 报警规则设置界面
 */
public class AlarmRuleSettingPlugin extends AbstractFormPlugin {

    private Log logger = LogFactory.getLog(AlarmRuleSettingPlugin.class);
    /**
     * Model field and control keys; RECEIVER_SHOW is the field the user sees, while RECEIVERNAME
     * and RECEIVER_REAL hold the stored receiver names and ids.
     */
    private static final String NUMBER = "number";
    private static final String CHANNEL = "channel";
    private static final String RECEIVER_SHOW = "receiver_show";
    private static final String COMMONF7 = "commonf7";
    private static final String ALARMSCENE = "alarmscene";
    private static final String CONFIG = "config";
    private static final String RECEIVERNAME = "receivername";
    private static final String RECEIVER_REAL = "receiver_real";
    private static final String BTN_OK_EVT = "btnok_evt";
    private static final String SAVE = "save";
    private static final String PLUGINTIMEOUTERROR = "plugintimeouterror";
    private static final String DISPLAYVALUE = "displayvalue";

    /**
     * 初始化监听事件
     * */
    @Override
    public void registerListener(EventObject e) {
        // 给按钮添加点击事件
        this.addClickListeners(new String[]{"btnok", BTN_OK_EVT, COMMONF7, RECEIVER_SHOW});
    }

    /**
     * 获取通道列表
     * */
    private void initChannelComboxList() {
        // Only enabled channels are offered.
        QFilter[] filters = {new QFilter("enable", "=", Boolean.TRUE)};
        DynamicObject[] channelObjects =
                BusinessDataServiceHelper.load("msg_channel", "id, number, name", filters);
        // Two parallel results are built: combo items for the control, and a number-to-name map
        // that the save step uses to turn chosen numbers into display names.
        List<ComboItem> channels = new ArrayList<>(channelObjects.length);
        Map<String, LocaleString> channelMap = new HashMap<>(channelObjects.length);
        for (DynamicObject channelObj : channelObjects) {
            // The system notice channel is skipped in any letter case, so it is neither offered
            // nor cached.
            if ("sysnotice".equalsIgnoreCase(channelObj.getString(NUMBER))) {
                continue;
            }
            String number = channelObj.getString(NUMBER);
            LocaleString name = WfMultiLangUtils.changeILocaleStringToLocaleString(channelObj.getLocaleString("name"));
            channelMap.put(number, name);
            ComboItem channel = new ComboItem(name, number);
            channels.add(channel);
        }
        // With no channels left, the combo keeps its current items and nothing is cached; on save
        // a non-blank channel value is then cleared together with channelname.
        if (!channels.isEmpty()) {
            ((MulComboEdit) this.getControl(CHANNEL)).setComboItems(channels);
            // Stored as JSON, so on read-back each name arrives as a plain map of language to text
            // rather than a LocaleString.
            this.getPageCache().put(CHANNEL, SerializationUtils.toJsonString(channelMap));
        }
    }

    /**
     * 将后台服务查询到的值赋值到前台
     * */
    @Override
    public void beforeBindData(EventObject e) {
        // If the current user fails this permission check on wf_alarmrule, the whole form becomes
        // view-only.
        if (!PermissionServiceHelper.checkPermission(RequestContext.get().getCurrUserId(), "a479ec06000000ac",
                "wf_alarmrule", "4715a0df000000ac")) {
            this.getView().setStatus(OperationStatus.VIEW);
        }

        this.initChannelComboxList();

        setTimesAndInterval();

        setUserValue();

        setCommonF7Value();

        // The setValue calls above mark the model dirty; resetting the flag keeps only user edits
        // counted, since beforeDoOperation abandons sent logs whenever the data of an existing
        // rule has changed.
        this.getModel().setDataChanged(false);

        super.beforeBindData(e);
    }

    /**
     * Copies the stored receiver names into the display field only when names exist.
     */
    private void setUserValue() {
        if (StringUtils.isNotBlank(this.getModel().getValue(RECEIVERNAME))) {
            this.getModel().setValue(RECEIVER_SHOW, (ILocaleString) this.getModel().getValue(RECEIVERNAME));
        }
    }

    private void setCommonF7Value() {
        // The plugin-timeout scene makes commonf7 mandatory on load, matching what propertyChanged
        // does when the scene is picked.
        if (PLUGINTIMEOUTERROR.equals(this.getModel().getValue(ALARMSCENE))) {
            ((TextEdit) getControl(COMMONF7)).setMustInput(true);
        }
        Object configStr = this.getModel().getValue(CONFIG);
        if (StringUtils.isNotBlank(configStr)) {
            // 获取config 里面的字段值
            JSONObject config = SerializationUtils.fromJsonString(((String) configStr), JSONObject.class);
            // A config without a commonf7 object is treated as empty, so displayvalue is null and
            // commonf7 is cleared.
            JSONObject commonF7Json = Optional.ofNullable(config.getJSONObject(COMMONF7)).orElseGet(JSONObject::new);
            Object value = commonF7Json.get(DISPLAYVALUE);
            // displayvalue may be a LocaleString, a plain map such as {"zh_CN": "...", "en_US":
            // "..."} from JSON parsing (copied into a LocaleString to take the current-language
            // text), or any other value set as is.
            if (value instanceof ILocaleString) {
                this.getModel().setValue(COMMONF7, ((ILocaleString) value).getLocaleValue());
            } else if (value instanceof Map) {
                LocaleString ls = new LocaleString();
                ls.putAll((Map) value);
                this.getModel().setValue(COMMONF7, ls.getLocaleValue());
            } else {
                this.getModel().setValue(COMMONF7, value);
            }
        }
        // The caption is replaced only when the scene has a non-empty one; other scenes keep the
        // control's existing caption.
        Object alarmscene = this.getModel().getValue(ALARMSCENE);
        if (StringUtils.isNotBlank(alarmscene)) {
            LocaleString commonF7Caption = getCommonF7Caption((String) alarmscene);
            if (WfUtils.isNotEmpty(commonF7Caption)) {
                TextEdit commonf7 = getView().getControl(COMMONF7);
                commonf7.setCaption(commonF7Caption);
            }
        }
    }

    /**
     * Turns stored integers into display text; 0 means unset and leaves the display empty, -1
     * times shows "nolimit", e.g. times 5 shows "5" and interval 10 shows "10".
     */
    private void setTimesAndInterval() {
        Object times = this.getModel().getValue("times");
        Object interval = this.getModel().getValue("interval");
        if ((Integer) times != 0) {
            this.getModel().setValue("times_show", -1 == (Integer) times ? "nolimit" : String.valueOf(times));
        }
        if ((Integer) interval != 0) {
            this.getModel().setValue("interval_show", String.valueOf(interval));
        }
    }

    /**
     * 保存操作
     * */
    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        // Null for a new rule; otherwise the rule's own id, so the duplicate check can ignore this
        // rule and the sent logs can be looked up.
        Long pkId = ((BaseShowParameter) getView().getFormShowParameter()).getPkId() != null
                ? (Long) ((BaseShowParameter) getView().getFormShowParameter()).getPkId() : null;
        if (args.getSource() instanceof Save) {
            // 前端提交信息
            String alarmScene = (String) this.getModel().getValue(ALARMSCENE);
            Boolean exist = DevopsUtils.getWorkflowDevopsService().isExitSameSceneAlarmRule(alarmScene, pkId);
            if (exist) {
                getView().showTipNotification(ResManager.loadKDString("已存在相同报警场景的规则,请重新设置。", "AlarmRuleSettingPlugin_0", "bos-wf-devops", new Object[0]));
                args.setCancel(true);
                return;
            }
            // 设置应用编码
            this.setAppNumberValue();
            // 将接收人集合拼接为接收人名称和接收人id
            Object receiverObj = this.getModel().getValue(RECEIVER_SHOW);
            // A multi-select collection is flattened: names joined by ",", and each masterid
            // followed by a comma, e.g. users with masterids 10 and 20 give receiver_real
            // "10,20,".
            Optional.ofNullable(receiverObj).ifPresent(collection -> {
                if (collection instanceof DynamicObjectCollection) {
                    StringBuilder userIds = new StringBuilder();
                    ILocaleString userName = new LocaleString();
                    ((DynamicObjectCollection) collection).forEach(obj -> {
                        DynamicObject user = obj.getDynamicObject("fbasedataid");
                        userName.putAll(WfMultiLangUtils.jointILocaleString(userName, user.getLocaleString("name"), ","));
                        userIds.append(user.get("masterid")).append(",");
                    });
                    this.getModel().setValue("receivername", userName);
                    this.getModel().setValue("receiver_real", userIds);
                } else {
                    // Any other value leaves the stored receiver name and ids as they are.
                    this.getModel().setValue("receivername", this.getModel().getValue(RECEIVERNAME));
                    this.getModel().setValue("receiver_real", this.getModel().getValue(RECEIVER_REAL));
                }
            });

            // The multi-select combo value is a comma-joined string of channel numbers.
            String channelIds = (String) this.getModel().getValue(CHANNEL);
            if (StringUtils.isNotBlank(channelIds)) {
                String channel = this.getPageCache().get(CHANNEL);
                if (StringUtils.isNotBlank(channel)) {
                    Map<String, LocaleString> channelInfo = SerializationUtils.fromJsonString(channel, Map.class);
                    String[] ids = channelIds.split(",");

                    ILocaleString channelName = new LocaleString();
                    StringJoiner realChannels = new StringJoiner(",");

                    // Empty pieces and numbers missing from the cached map are dropped, e.g.
                    // ",email,sms," with only email cached gives channel "email" and channelname
                    // set to email's name.
                    for (int i = 0; i < ids.length; i++) {
                        Optional.ofNullable(ids[i]).filter(id -> !"".equals(id) && channelInfo.containsKey(id)).ifPresent(id -> {
                            LocaleString str = new LocaleString();
                            // The cached value is a language-to-text map, so it is copied into a
                            // fresh LocaleString before joining.
                            str.putAll(channelInfo.get(id));
                            channelName.putAll(WfMultiLangUtils.jointILocaleString(channelName, str, ","));
                            realChannels.add(id);
                        });
                    }

                    this.getModel().setValue(CHANNEL, realChannels.toString());
                    this.getModel().setValue("channelname", channelName);

                } else {
                    // Without the cached map no name can be resolved, so both channel fields are
                    // cleared.
                    this.getModel().setValue(CHANNEL, null);
                    this.getModel().setValue("channelname", null);
                }
            }

            String times = (String) this.getModel().getValue("times_show");
            String interval = (String) this.getModel().getValue("interval_show");
            // Conflict and the two process-not-found scenes always store times 1 and interval 3,
            // whatever the display shows.
            if ("conflict".equals(alarmScene) || ProcessNotExistReasonEnum.ERROR_ADDRESS.getReason().equals(alarmScene) || ProcessNotExistReasonEnum.NOT_FIND.getReason().equals(alarmScene)) {
                this.getModel().setValue("times", 1);
                this.getModel().setValue("interval", 3);
            } else {
                // Otherwise the display text is parsed, "nolimit" becoming -1; blank or
                // non-numeric text makes parsing throw NumberFormatException.
                this.getModel().setValue("times", "nolimit".equals(times) ? -1 : Integer.parseInt(times));
                this.getModel().setValue("interval", Integer.valueOf(interval));
            }

            // 如果数据改变，那么删除当前报警规则已发送的数据
            if (pkId != null && this.getModel().getDataChanged()) {
                // Acts on the sent-log records of this rule id; relies on beforeBindData having
                // reset the changed flag so that only user edits trigger it.
                DevopsUtils.getWorkflowDevopsService().abandSendLogEntityByAlarmRuleId(pkId);
            }

        }
        // Non-save operations skip all the steps above and reach the superclass directly.
        super.beforeDoOperation(args);
    }

    /**
     * 设置应用编码：事件报警规则（evt_alarmrule）为 bec，其余为 wf
     * */
    protected void setAppNumberValue() {
        // The form id chooses the app number, so the same plugin serves both the event and the
        // workflow alarm rule forms.
        String formId = this.getView().getFormShowParameter().getFormId();
        if ("evt_alarmrule".equals(formId)) {// 事件报警规则，也是bec
            this.getModel().setValue("appnumber", "bec");
        } else {
            this.getModel().setValue("appnumber", "wf");
        }
    }

    /**
     * 报警规则界面关闭时释放缓存
     * */
    @Override
    public void pageRelease(EventObject e) {
        // beforeBindData rebuilds this entry the next time the form opens.
        this.getPageCache().remove(CHANNEL);
        super.pageRelease(e);
    }

    @Override
    public void click(EventObject evt) {
        // btnok has a listener registered but no branch here, so only the superclass handles it;
        // btnok_evt runs the save operation, which goes through beforeDoOperation.
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (key.equalsIgnoreCase(COMMONF7)) {
            showCommonF7();
        } else if (key.equalsIgnoreCase(RECEIVER_SHOW)) {
            showReceiverSetting();
        } else if (key.equalsIgnoreCase(BTN_OK_EVT)) {
            this.getView().invokeOperation(SAVE);
        }
        super.click(evt);
    }

    private void showReceiverSetting() {
        FormShowParameter showParameter = new FormShowParameter();
        showParameter.setFormId("wf_alarmmsgreceiver");
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        Object receiverValue = this.getModel().getValue("receiver_real");
        // Stored receivers are either JSON holding userids, wfadmin and initiator keys, told apart
        // by the "userids" substring, or a plain id string passed to the child form as user.
        if (StringUtils.isNotBlank(receiverValue) && ((String) receiverValue).contains("userids")) {
            // 接收人以JSON格式保存
            Map<String, Object> map = SerializationUtils.fromJsonString((String) receiverValue, Map.class);
            showParameter.getCustomParams().put("user", map.get("userids"));
            showParameter.getCustomParams().put("wfadmin", map.get("wfadmin"));
            showParameter.getCustomParams().put("initiator", map.get("initiator"));
        } else {
            showParameter.getCustomParams().put("user", receiverValue);
        }

        Object alarmScene = this.getModel().getValue(ALARMSCENE);
        // 通过参数决定是否显示默认的，如果是事件规则，不显示管理员和发起人
        if ("evt_alarmrule".equals(this.getView().getFormShowParameter().getFormId())) {// bec
            showParameter.getCustomParams().put("isShowInitiator", false);
            showParameter.getCustomParams().put("isShowWfadmin", false);
        } else {
            showParameter.getCustomParams().put("isShowInitiator",
                    ("conflict".equals(alarmScene) || ProcessNotExistReasonEnum.ERROR_ADDRESS.getReason().equals(alarmScene)
                            || ProcessNotExistReasonEnum.NOT_FIND.getReason().equals(alarmScene)));
        }
        // The action id sends the returned receivers to the RECEIVER_SHOW branch of
        // closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, RECEIVER_SHOW));
        this.getView().showForm(showParameter);
    }

    /**
     * 显示不同场景报警规则所对应的 showParameter
     * */
    private void showCommonF7() {
        FormShowParameter showParameter = new FormShowParameter();
        // Only the plugin-timeout scene has a form; other scenes, and no scene, get a null form id.
        showParameter.setFormId(getCommonF7ShowEntityNumber((String) this.getModel().getValue(ALARMSCENE)));
        showParameter.getOpenStyle().setShowType(ShowType.Modal);
        Object configStr = this.getModel().getValue(CONFIG);
        if (StringUtils.isNotBlank(configStr)) {
            // 获取config 里面的字段值
            JSONObject config = SerializationUtils.fromJsonString(((String) configStr), JSONObject.class);
            // Prior settings under commonf7 are passed as custom parameters so the child form
            // opens with them.
            JSONObject jsonObject = config.getJSONObject(COMMONF7);
            showParameter.getCustomParams().putAll(jsonObject);
        }
        // The action id sends the result to the COMMONF7 branch of closedCallBack.
        showParameter.setCloseCallBack(new CloseCallBack(this, COMMONF7));
        this.getView().showForm(showParameter);
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent closedCallBackEvent) {

        String actionId = closedCallBackEvent.getActionId();
        Object returnData = closedCallBackEvent.getReturnData();
        // Blank return data, as when a child form closes without returning anything, leaves the
        // model untouched.
        if (StringUtils.isBlank(returnData)) {
            return;
        }

        if (COMMONF7.equals(actionId)) {
            Map<String, Object> result = (Map<String, Object>) returnData;
            JSONObject config;
            Object configStr = this.getModel().getValue(CONFIG);
            if (StringUtils.isNotBlank(configStr)) {
                config = SerializationUtils.fromJsonString(((String) configStr), JSONObject.class);
            } else {
                config = new JSONObject();
            }
            // Returned keys overwrite matching keys and keep the rest, e.g. {a:1, b:2} merged with
            // {b:3} gives {a:1, b:3}.
            JSONObject commonF7 = Optional.ofNullable(config.getJSONObject(COMMONF7)).orElseGet(JSONObject::new);
            commonF7.putAll(result);
            config.put(COMMONF7, commonF7);
            // The config is written back first so that the refresh below reads the merged
            // displayvalue.
            this.getModel().setValue(CONFIG, SerializationUtils.toJsonString(config));
            // 刷新commonf7的显示值
            setCommonF7Value();
        } else if (RECEIVER_SHOW.equalsIgnoreCase(actionId)) {
            Map<String, Object> result = (Map<String, Object>) returnData;
            this.getModel().setValue(RECEIVERNAME, result.get(RECEIVERNAME));
            this.getModel().setValue(RECEIVER_REAL, result.get(RECEIVER_REAL));
            // The display field gets the returned names, matching what setUserValue shows on load.
            this.getModel().setValue(RECEIVER_SHOW, result.get(RECEIVERNAME));
        }

        super.closedCallBack(closedCallBackEvent);
    }

    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        IDataEntityProperty property = e.getProperty();
        String name = property.getName();
        ChangeData[] changeSet = e.getChangeSet();
        // Settings are specific to a scene, so a scene change clears config and commonf7 before
        // the caption and the mandatory flag are reset.
        if (ALARMSCENE.equals(name)) {
            this.getModel().setValue(CONFIG, null);
            this.getModel().setValue(COMMONF7, null);
            TextEdit commonf7 = getView().getControl(COMMONF7);
            // 场景发生改变，commonf7显示的描述需要设置
            LocaleString caption = getCommonF7Caption((String) changeSet[0].getNewValue());
            commonf7.setCaption(caption);
            // 如果是插件超时场景，commonf7必填
            if (PLUGINTIMEOUTERROR.equals(changeSet[0].getNewValue())) {
                ((TextEdit) getControl(COMMONF7)).setMustInput(true);
            } else {
                ((TextEdit) getControl(COMMONF7)).setMustInput(false);
            }
        }
        super.propertyChanged(e);
    }

    /**
     * 获取commonf7标题
     *
     * @return 报警场景对应的标题，无对应时为空
     */
    private LocaleString getCommonF7Caption(String alarmScene) {
        // A null scene (none chosen, or the field cleared) gets the empty caption.
        switch (alarmScene == null ? "" : alarmScene) {
            // Plugin timeout is the only scene with a caption; every other scene gets an empty
            // LocaleString.
            case PLUGINTIMEOUTERROR:
                return ResManager.getLocaleString("插件执行超时设置", "AlarmRuleSettingPlugin_1", "bos-wf-devops");
            default:
                return new LocaleString();
        }
    }

    private String getCommonF7ShowEntityNumber(String alarmScene) {
        switch (alarmScene == null ? "" : alarmScene) {
            case PLUGINTIMEOUTERROR:
                return "wf_plugintimeoutsetting";
            default:
                return null;
        }
    }
}
