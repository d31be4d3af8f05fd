/*
 * Stores one alarm notification rule as a wrapper over the DynamicObject held by AbstractEntity,
 * with each accessor mapped to one property key. Receiver data is split between two properties: a
 * localized display name under receivername and an id string under receiver_real. The setters for
 * both shorten their input to a limit of 500 before writing it. getPersistentState returns a map
 * holding a subset of the properties, keyed by property name.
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
 * Description 告警通知规则
 */
public class AlarmRuleEntityImpl extends AbstractEntity implements AlarmRuleEntity, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String NUMBER = "number";
    private static final String NAME = "name";
    private static final String ALARMSCENE = "alarmscene";
    private static final String CHANNEL = "channel";
    private static final String TIMES = "times";
    private static final String INTERVAL = "interval";
    private static final String RECEIVERNAME = "receivername";
    /**
     * Receiver ids live under receiver_real, a key that differs from the accessor names;
     * AlarmRuleEntityManagerImpl selects the same key.
     */
    private static final String RECEIVERID = "receiver_real";
    private static final String ENABLE = "enable";
    private static final String CHANNELNAME = "channelname";
    private static final String CREATORID = "creator";
    private static final String CREATEDATE = "createdate";

    private static final String APPNUMBER="appnumber";

    public AlarmRuleEntityImpl() {
    }

    public AlarmRuleEntityImpl(DynamicObject obj) {
        super(obj);
    }

    @Override
    public Object getPersistentState() {
        // Ten entries go into the map; creator, createdate and appnumber are read and written by
        // this class but are not among its keys.
        Map<String, Object> persistentState =new HashMap(12);
        persistentState.put(NUMBER, this.getNumber());
        persistentState.put(NAME, this.getName());
        persistentState.put(ALARMSCENE, this.getAlarmscene());
        persistentState.put(CHANNEL, this.getChannel());
        persistentState.put(TIMES, this.getTimes());
        persistentState.put(INTERVAL, this.getInterval());

        persistentState.put(RECEIVERNAME, this.getReceiverName());
        persistentState.put(RECEIVERID, this.getReceiverIds());
        // isEnable returns a Boolean, so the map holds the boxed flag read from the enable
        // property.
        persistentState.put(ENABLE, this.isEnable());

        persistentState.put(CHANNELNAME, this.getChannelName());
        return persistentState;
    }

    @Override
    @SimplePropertyAttribute(name = NUMBER)
    public String getNumber() {
        return dynamicObject.getString(NUMBER);
    }

    @Override
    public void setNumber(String number) {
        dynamicObject.set(NUMBER, number);
    }

    @Override
    @SimplePropertyAttribute(name = NAME)
    public ILocaleString getName() {
        return dynamicObject.getLocaleString(NAME);
    }

    @Override
    public void setName(ILocaleString name) {
        dynamicObject.set(NAME, name);
    }

    @Override
    @SimplePropertyAttribute(name = ALARMSCENE)
    public String getAlarmscene() {
        return dynamicObject.getString(ALARMSCENE);
    }

    @Override
    public void setAlarmscene(String alarmScene) {
        dynamicObject.set(ALARMSCENE, alarmScene);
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
        // times and interval are plain ints, and their setters apply no range check.
        return dynamicObject.getInt(TIMES);
    }

    @Override
    public void setTimes(int times) {
        dynamicObject.set(TIMES, times);
    }

    @Override
    @SimplePropertyAttribute(name = INTERVAL)
    public int getInterval() {
        // interval is read as an int; this class does not fix its unit.
        return dynamicObject.getInt(INTERVAL);
    }

    @Override
    public void setInterval(int interval) {
        dynamicObject.set(INTERVAL, interval);
    }

    @Override
    @SimplePropertyAttribute(name = RECEIVERNAME)
    public ILocaleString getReceiverName() {
        return dynamicObject.getLocaleString(RECEIVERNAME);
    }

    @Override
    public void setReceiverName(ILocaleString names) {
        // Each language's name is shortened in place on the ILocaleString passed in, so the
        // caller's object is changed too. For example, an English value of 600 characters is cut
        // to the 500 limit, while a 20-character Chinese value stays as it is.
        if (WfUtils.isNotEmpty(names)) {
            //每种语言截断为500
            names.forEach(
                    (lang, name) -> {
                        names.put(lang,WfUtils.substring(name,500,null));
                    }
            );
        }
        // A null or empty names skips the loop but is still written, so it replaces any stored
        // value.
        dynamicObject.set(RECEIVERNAME, names);
    }

    @Override
    @SimplePropertyAttribute(name = RECEIVERID)
    public String getReceiverIds() {
        return dynamicObject.getString(RECEIVERID);
    }

    @Override
    public void setReceiverIds(String ids) {
        // Unlike setReceiverName, this setter applies the 500 limit with no empty check, so every
        // call writes the property.
        dynamicObject.set(RECEIVERID, WfUtils.substring(ids,500,null));
    }

    @Override
    @SimplePropertyAttribute(name = ENABLE)
    public Boolean isEnable() {
        return dynamicObject.getBoolean(ENABLE);
    }

    @Override
    public void setEnable(Boolean isEnable) {
        dynamicObject.set(ENABLE, isEnable);
    }

    @Override
    @SimplePropertyAttribute(name = CHANNELNAME)
    public ILocaleString getChannelName() {
        return dynamicObject.getLocaleString(CHANNELNAME);
    }

    @Override
    public void setChannelName(ILocaleString channelName) {
        dynamicObject.set(CHANNELNAME, channelName);
    }

    @Override
    @SimplePropertyAttribute(name = CREATEDATE)
    public Date getCreateDate() {
        // createdate and creator are stored on the object but are left out of getPersistentState.
        return dynamicObject.getDate(CREATEDATE);
    }

    @Override
    public void setCreateDate(Date createDate) {
        dynamicObject.set(CREATEDATE, createDate);
    }

    @Override
    @SimplePropertyAttribute(name = CREATORID)
    public Long getCreator() {
        return dynamicObject.getLong(CREATORID);
    }

    @Override
    public void setCreator(Long creatorId) {
        dynamicObject.set(CREATORID, creatorId);
    }

    @Override
    @SimplePropertyAttribute(name = APPNUMBER)
    public String getAppNumber() {
        // appnumber is also in the select list of AlarmRuleEntityManagerImpl, so rules loaded
        // there carry it.
        return dynamicObject.getString(APPNUMBER);
    }

    @Override
    public void setAppNumber(String appNumber) {
        dynamicObject.set(APPNUMBER,appNumber);
    }




}
