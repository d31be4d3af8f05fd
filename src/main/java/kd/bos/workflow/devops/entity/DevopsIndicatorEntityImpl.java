/*
 * Keeps one indicator row in the dynamicObject inherited from AbstractEntity. Each getter reads,
 * and each setter writes, the property named by one of the constants, and the
 * SimplePropertyAttribute on each getter names that same property. getPersistentState gathers the
 * seven persisted values into a map keyed by those constants.
 */
package kd.bos.workflow.devops.entity;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

/**
 * Description 运维指标
 */
public class DevopsIndicatorEntityImpl extends AbstractEntity implements DevopsIndicatorEntity, Serializable {
    private static final long serialVersionUID = 1L;
    private static final String NUMBER = "number";
    private static final String DIMVALUE = "dimvalue";
    private static final String DIMDISPLAYVALUE = "dimdisplayvalue";
    private static final String COUNT = "count";
    /**
     * Unlike the other keys, this one is camel-cased, and its value comes from the inherited
     * getCreateDate rather than from an accessor of this class.
     */
    private static final String CREATEDATE = "createDate";
    /**
     * The property "param" holds what getParams and setParams read and write.
     */
    private static final String PARAM = "param";
    private static final String SENDTIMES = "sendtimes";

    public DevopsIndicatorEntityImpl() {
    }

    public DevopsIndicatorEntityImpl(DynamicObject obj) {
        super(obj);
    }

    @Override
    public Object getPersistentState() {
        // The capacity of 7 matches the seven entries put below.
        Map<String, Object> persistentState = new HashMap<>(7);
        persistentState.put(NUMBER, getNumber());
        persistentState.put(DIMVALUE, getDimValue());
        persistentState.put(DIMDISPLAYVALUE, getDimDisplayValue());
        persistentState.put(COUNT, getCount());
        persistentState.put(CREATEDATE, getCreateDate());
        persistentState.put(PARAM, getParams());
        persistentState.put(SENDTIMES, getSendTimes());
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
    @SimplePropertyAttribute(name = DIMVALUE)
    public String getDimValue() {
        return dynamicObject.getString(DIMVALUE);
    }

    @Override
    public void setDimValue(String dimValue) {
        dynamicObject.set(DIMVALUE, dimValue);
    }

    @Override
    @SimplePropertyAttribute(name = DIMDISPLAYVALUE)
    public ILocaleString getDimDisplayValue() {
        // Read as a locale string, the same type the setter takes.
        return dynamicObject.getLocaleString(DIMDISPLAYVALUE);
    }

    @Override
    public void setDimDisplayValue(ILocaleString dimDisplayValue) {
        dynamicObject.set(DIMDISPLAYVALUE, dimDisplayValue);
    }

    @Override
    @SimplePropertyAttribute(name = COUNT)
    public long getCount() {
        // getLong here and getInt for the send times match the long and int types the interface
        // declares.
        return dynamicObject.getLong(COUNT);
    }

    @Override
    public void setCount(long count) {
        dynamicObject.set(COUNT, count);
    }

    @Override
    @SimplePropertyAttribute(name = PARAM)
    public String getParams() {
        return dynamicObject.getString(PARAM);
    }

    @Override
    public void setParams(String params) {
        dynamicObject.set(PARAM, params);
    }

    @Override
    @SimplePropertyAttribute(name = SENDTIMES)
    public int getSendTimes() {
        return dynamicObject.getInt(SENDTIMES);
    }

    @Override
    public void setSendTimes(int sendTimes) {
        dynamicObject.set(SENDTIMES, sendTimes);
    }
}
