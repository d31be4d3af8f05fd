/*
 * Dialog plugin for choosing alarm receivers: specific users, the initiator, and the workflow
 * administrator. afterCreateNewData fills the fields from the caller's custom parameters, and
 * registerListener widens the user F7 to all external user types. When btnok is clicked, the
 * fields are read back and packed into an AlarmReceiver serialized as JSON, together with a
 * localized display name, and both are returned to the parent form. The keys user, initiator and
 * wfadmin name both the model fields and the incoming custom parameters.
 */
package kd.bos.workflow.devops.plugin.alarmrulesetting;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.FormShowParameter;
import kd.bos.form.control.Control;
import kd.bos.form.field.MulBasedataEdit;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.workflow.devops.pojo.AlarmReceiver;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfMultiLangUtils;
import kd.bos.workflow.engine.WfUtils;

/**
 * 配置接受人
 */
public class AlarmMessageReceiverSettingPlugin extends AbstractFormPlugin {

    /**
     * user:用来标识自定义参数-用户
     */
    private final static String USER = "user";
    /**
     * wfadmin:用来标识自定义参数-流程管理员
     */
    private final static String WFADMIN = "wfadmin";
    /**
     * BTN参数
     */
    private final static String BTNOK = "btnok";

    /**
     * Key of the boolean initiator field, also read as a custom parameter of the same name.
     */
    private static final String INITIATOR = "initiator";

    /**
     * Key under which getUserInfoFromF7 stores the comma-joined user ids.
     */
    private static final String USERIDS = "userIds";

    /**
     * Key under which getUserInfoFromF7 stores the joined localized user names.
     */
    private static final String USERNAME = "userNames";

    @Override
    public void afterCreateNewData(EventObject e) {
        Map<String, Object> customParams = this.getView().getFormShowParameter().getCustomParams();
        // When the caller passed no custom parameters, nothing is preset and both check fields
        // stay visible.
        if (WfUtils.isNotEmptyForMap(customParams)) {
            setUserValue(customParams.get(USER));
            this.getModel().setValue(INITIATOR, customParams.get(INITIATOR));
            this.getModel().setValue(WFADMIN, customParams.get(WFADMIN));

            // The visibility defaults differ: the initiator field is hidden unless isShowInitiator
            // is explicitly true, while the wfadmin field is hidden only when isShowWfadmin is
            // explicitly false.
            if (customParams.get("isShowInitiator") == null || !((Boolean) customParams.get("isShowInitiator"))) {
                this.getView().setVisible(Boolean.FALSE, INITIATOR);
            }
            if (customParams.get("isShowWfadmin") != null && !((Boolean) customParams.get("isShowWfadmin"))) {
                this.getView().setVisible(Boolean.FALSE, WFADMIN);
            }
        }
        super.afterCreateNewData(e);
    }

    @Override
    public void registerListener(EventObject e) {
        this.addClickListeners(new String[]{BTNOK});
        MulBasedataEdit bosUserF7 = this.getControl(USER);
        bosUserF7.addBeforeF7SelectListener(beforeF7SelectEvent -> {
            FormShowParameter parameter = beforeF7SelectEvent.getFormShowParameter();
            // Each time the user F7 opens, its list form is asked to include all external user
            // types.
            parameter.setCustomParam("externalUserType", "all");
        });
        super.registerListener(e);
    }

    @Override
    public void click(EventObject evt) {
        Control control = (Control) evt.getSource();
        String key = control.getKey();
        if (BTNOK.equals(key)) {
            Map<String, Object> map = new HashMap<>(2);
            Map<String, Object> userMap = getUserInfoFromF7();
            AlarmReceiver alarmReceiver = new AlarmReceiver();
            // userMap is empty only when the user field value is null; an empty selection still
            // yields an empty id string here.
            if (!userMap.isEmpty()) {
                alarmReceiver.setUserIds(userMap.get(USERIDS).toString());
            }
            alarmReceiver.setWfadmin((Boolean) this.getModel().getValue(WFADMIN));
            alarmReceiver.setInitiator((Boolean) this.getModel().getValue(INITIATOR));
            // The parent receives two entries: the receiver as JSON under receiver_real and the
            // display text under receivername.
            map.put("receiver_real", SerializationUtils.toJsonString(alarmReceiver));
            map.put("receivername", getDisplayValue(userMap.get(USERNAME)));
            this.getView().returnDataToParent(map);
        }
        // Close sits outside the btnok check, so the dialog closes on any click this handler
        // receives.
        this.getView().close();
        super.click(evt);
    }

    /**
     * 从单据中获取用户ids
     *
     * @return map
     */
    private Map<String, Object> getUserInfoFromF7() {
        Map<String, Object> map = new HashMap<>(2);
        Object value = this.getModel().getValue(USER);
        // A null field value leaves the map empty; otherwise both keys are set, even for an empty
        // selection.
        Optional.ofNullable(value).ifPresent(collection -> {
            StringBuilder userIds = new StringBuilder();
            ILocaleString userName = new LocaleString();
            ((DynamicObjectCollection) collection).forEach(obj -> {
                DynamicObject user = obj.getDynamicObject("fbasedataid");
                userName.putAll(WfMultiLangUtils.jointILocaleString(userName, user.getLocaleString("name"), ","));
                // Each id is followed by a comma, so the ids keep a trailing comma; e.g. users 101
                // and 102 give "101,102,".
                userIds.append(user.getPkValue()).append(",");
            });
            map.put(USERNAME, userName);
            map.put(USERIDS, userIds);
        });
        return map;
    }

    /**
     * 从参数获取页面显示值
     */
    private ILocaleString getDisplayValue(Object userName) {
        LocaleString display = new LocaleString();
        // Parts are appended in a fixed order: initiator label, administrator label, then user
        // names, each joined with "," as separator.
        if ((Boolean) this.getModel().getValue(INITIATOR)) {
            display.putAll(WfMultiLangUtils.jointILocaleString(display,
                    ResManager.getLocaleString("提单人", "AlarmMessageReceiverSettingPlugin_1", "bos-wf-devops"), ","));
        }
        if ((Boolean) this.getModel().getValue(WFADMIN)) {
            display.putAll(WfMultiLangUtils.jointILocaleString(display,
                    ResManager.getLocaleString("流程管理员", "AlarmMessageReceiverSettingPlugin_0", "bos-wf-devops"), ","));
        }
        if (userName instanceof ILocaleString) {
            display.putAll(WfMultiLangUtils.jointILocaleString(display, (ILocaleString) userName, ","));
        }
        // The joined text is cut by subString with bounds 0 and 500 before it is returned.
        return WfMultiLangUtils.subString(display, 0, 500);
    }

    /**
     * 设置页面用户清单
     */
    private void setUserValue(Object receiverIds) {
        List<Long> ids = new ArrayList<>();
        // receiverIds is read as a comma-separated id string; a blank or null value leaves the
        // list empty, so the user field is cleared.
        if (StringUtils.isNotBlank(receiverIds)) {
            ids = DevopsUtils.formatArrStrToSLongList((String) receiverIds, ",");
        }
        this.getModel().setValue(USER, ids.toArray());
    }

}
