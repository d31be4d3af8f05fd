/*
 * Stores one alarm message send log as a thin wrapper over the DynamicObject held by
 * AbstractEntity. Every getter reads, and every setter writes, one property key on that object, so
 * this class keeps no values in its own fields. getPersistentState gathers a subset of those
 * values into a map keyed by property name. Message ids are kept twice, once shortened under
 * messageids and once whole under messageids_tag, and setMessageIds is the only method that writes
 * either of them.
 */
package kd.bos.workflow.devops.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * Description 消息告警发送日志
 */
public class AlarmMsgSendLogEntityImpl extends AbstractEntity implements AlarmMsgSendLogEntity, Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * Each constant is a property key on the backing dynamicObject; renaming one changes which
     * property the matching getter and setter read and write.
     */
    private static final String ALARMSCENE = "alarmscene";

    private static final String CHANNEL = "channel";
    private static final String TIMES = "times";

    private static final String CHANNELNAME = "channelname";
    private static final String RECEIVER = "receiver";
    private static final String TITLE = "title";
    private static final String CONTENT = "content";
    private static final String STATE = "state";
    private static final String MESSAGEIDS = "messageids";
    /**
     * Full, unshortened copy of the message ids, written alongside MESSAGEIDS by setMessageIds.
     */
    private static final String MESSAGEIDS_TAG = "messageids_tag";
    private static final String MONITORID = "monitorid";
    private static final String ALARMRULEID = "alarmruleid";
    private static final String CREATEDATE = "createdate";
    private static final String MODIFYDATE = "modifydate";

    private static final String GROUP = "group";

    private static final String APPNUMBER = "appnumber";

    public AlarmMsgSendLogEntityImpl() {
    }

    /**
     * Wraps an existing DynamicObject; AbstractEntity keeps it as the dynamicObject field that
     * each accessor below uses.
     */
    public AlarmMsgSendLogEntityImpl(DynamicObject obj) {
        super(obj);
    }

    @Override
    public Object getPersistentState() {
        // Eleven entries go into the map, from alarmscene to modifydate; messageids_tag,
        // monitorid, alarmruleid, createdate and appnumber are not among its keys.
        Map<String, Object> persistentState =new HashMap(13);
        persistentState.put(ALARMSCENE, this.getAlarmScene());
        persistentState.put(CHANNEL, this.getChannel());
        persistentState.put(TIMES, this.getTimes());
        persistentState.put(CHANNELNAME, this.getChannelName());
        persistentState.put(RECEIVER, this.getReceiver());
        persistentState.put(TITLE, this.getTiltle());
        persistentState.put(CONTENT, this.getContent());
        persistentState.put(STATE, this.getState());
        persistentState.put(MESSAGEIDS, this.getMessageIds());
        persistentState.put(GROUP, getGroup());
        persistentState.put(MODIFYDATE,getModifyDate());
        return persistentState;
    }

    @Override
    @SimplePropertyAttribute(name = CHANNEL)
    public String getChannel() {
        return dynamicObject.getString(CHANNEL);
    }

    @Override
    public void setChannel(String channel) {
        dynamicObject.set(CHANNEL, channel);
    }

    @Override
    @SimplePropertyAttribute(name = TIMES)
    public int getTimes() {
        return dynamicObject.getInt(TIMES);
    }

    @Override
    public void setTimes(int times) {
        // The int is stored as given; this setter applies no range check to times.
        dynamicObject.set(TIMES, times);
    }

    @Override
    @SimplePropertyAttribute(name = CHANNELNAME)
    public ILocaleString getChannelName() {
        return dynamicObject.getLocaleString(CHANNELNAME);
    }

    @Override
    public void setChannelName(ILocaleString channelName) {
        // The ILocaleString passed in is stored without per-language shortening, unlike the
        // receiver name in AlarmRuleEntityImpl.
        dynamicObject.set(CHANNELNAME, channelName);
    }
    @Override
    @SimplePropertyAttribute(name = ALARMSCENE)
    public String getAlarmScene() {
        return dynamicObject.getString(ALARMSCENE);
    }

    @Override
    public void setAlarmScene(String scene) {
        dynamicObject.set(ALARMSCENE, scene);
    }


    @Override
    @SimplePropertyAttribute(name = RECEIVER)
    public ILocaleString getReceiver() {
        return dynamicObject.getLocaleString(RECEIVER);
    }

    @Override
    public void setReceiver(ILocaleString receiver) {
        dynamicObject.set(RECEIVER, receiver);
    }

    @Override
    @SimplePropertyAttribute(name = TITLE)
    public ILocaleString getTiltle() {
        return dynamicObject.getLocaleString(TITLE);
    }

    @Override
    public void setTitle(ILocaleString title) {
        dynamicObject.set(TITLE, title);
    }

    @Override
    @SimplePropertyAttribute(name = CONTENT)
    public ILocaleString getContent() {
        return dynamicObject.getLocaleString(CONTENT);
    }

    @Override
    public void setContent(ILocaleString content) {
        dynamicObject.set(CONTENT, content);
    }

    @Override
    @SimplePropertyAttribute(name = STATE)
    public String getState() {
        return dynamicObject.getString(STATE);
    }

    @Override
    public void setState(String state) {
        dynamicObject.set(STATE, state);
    }

    @Override
    @SimplePropertyAttribute(name = MESSAGEIDS)
    public String getMessageIds() {
        return dynamicObject.getString(MESSAGEIDS);
    }

    @Override
    public void setMessageIds(String messageIds) {
        // Null or empty ids leave both messageids and messageids_tag unchanged, so a null or empty
        // argument never clears ids stored earlier.
        if (WfUtils.isNotEmpty(messageIds)) {
            // The messageids property gets the ids cut by WfUtils.substring to a limit of 255. For
            // example, a 300-character id list is stored shortened here, while all 300 characters
            // go to messageids_tag. Readers that need every id must therefore use
            // getMessageIdsTag.
            dynamicObject.set(MESSAGEIDS,WfUtils.substring(messageIds,255,null));
            //标签库存储全的
            dynamicObject.set(MESSAGEIDS_TAG,messageIds);
        }
    }



    @Override
    @SimplePropertyAttribute(name = MESSAGEIDS_TAG)
    public String getMessageIdsTag() {
        // Returns the full id list written by setMessageIds, whereas getMessageIds may return the
        // shortened form.
        return dynamicObject.getString(MESSAGEIDS_TAG);
    }


    @Override
    @SimplePropertyAttribute(name = MONITORID)
    public Long getMoitorId() {
        // Reads monitorid, the property behind the deprecated monitor id accessors.
        return dynamicObject.getLong(MONITORID);
    }

    @Override
    public void setMonitorId(Long monitorId) {
        dynamicObject.set(MONITORID, monitorId);
    }

    @Override
    @SimplePropertyAttribute(name = ALARMRULEID)
    public Long getAlarmRuleId() {
        return dynamicObject.getLong(ALARMRULEID);
    }

    @Override
    public void setAlarmRuleId(Long alarmRuleId) {
        dynamicObject.set(ALARMRULEID, alarmRuleId);
    }

    @Override
    @SimplePropertyAttribute(name = CREATEDATE)
    public Date getCreateDate() {
        // createdate and modifydate are both read here, but only modifydate is part of the
        // getPersistentState map.
        return dynamicObject.getDate(CREATEDATE);
    }

    @Override
    public void setCreateDate(Date createDate) {
        dynamicObject.set(CREATEDATE, createDate);
    }

    @Override
    @SimplePropertyAttribute(name = MODIFYDATE)
    public Date getModifyDate() {
        return dynamicObject.getDate(MODIFYDATE);
    }

    @Override
    public void setModifyDate(Date modifyDate) {
        dynamicObject.set(MODIFYDATE, modifyDate);
    }

    @Override
    @SimplePropertyAttribute(name = GROUP)
    public void setGroup(String group) {
        dynamicObject.set(GROUP, group);
    }

    @Override
    public String getGroup() {
        return dynamicObject.getString(GROUP);
    }

    @Override
    @SimplePropertyAttribute(name = APPNUMBER)
    public String getAppNumber() {
        // appnumber is read and written here but is not part of the getPersistentState map.
        return dynamicObject.getString(APPNUMBER);
    }

    @Override
    public void setAppNumber(String appNumber) {
        dynamicObject.set(APPNUMBER, appNumber);
    }

}
