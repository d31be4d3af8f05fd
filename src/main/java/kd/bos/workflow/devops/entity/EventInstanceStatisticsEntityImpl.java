/*
 * Stores event instance statistics in a wrapped DynamicObject of type wf_evtinstance_statistics.
 * Every getter reads, and every setter writes, the property named by one of the constants, and the
 * getters carry SimplePropertyAttribute with that same name. getPersistentState copies all twelve
 * properties, including the create and modify dates, into a map. The map does not include the id.
 */
package kd.bos.workflow.devops.entity;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class EventInstanceStatisticsEntityImpl extends AbstractEntity implements EventInstanceStatisticsEntity, Serializable {

    /**
     * Property names in the wf_evtinstance_statistics object; each constant must match a field
     * returned by the manager's getSelectFields.
     */
    private static final long serialVersionUID = 1L;
    private static final String NUMBER = "number";
    private static final String EVENTID = "eventid";
    private static final String SUBSCRIPTIONID = "subscriptionid";
    private static final String SERVICEID = "serviceid";
    private static final String TOTAL = "total";
    private static final String CREATEDATE = "createdate";
    private static final String MODIFYDATE = "modifydate";
    private static final String COMPLETEDTOTAL = "completedtotal";
    private static final String COMPLETEDDURATION = "completedduration";
    private static final String SUBFULLDURATION = "subfullduration";
    private static final String ERROREDTOTAL = "erroredtotal";
    private static final String OVERTIMECONFIG = "overtimeconfig";


    /**
     * Leaves construction of the underlying dynamicObject to AbstractEntity, which must supply one
     * before any accessor is used.
     */
    public EventInstanceStatisticsEntityImpl(){}

    /**
     * Wraps an existing DynamicObject, such as a row loaded by the manager, so the accessors read
     * its values directly.
     */
    public EventInstanceStatisticsEntityImpl(DynamicObject obj) {
        super(obj);
    }

    @Override
    public String getDynObjTypeName() {
        // Must equal the manager's getEntityName, since both refer to the same stored object type.
        return "wf_evtinstance_statistics";
    }

    @Override
    public Object getPersistentState() {
        // Built fresh on each call from the current getter values; 9 is only the starting
        // capacity, and the HashMap grows to hold all twelve entries.
        Map<String, Object> persistentState = new HashMap<>(9);
        persistentState.put(EVENTID, getEventId());
        persistentState.put(SUBSCRIPTIONID, getSubscriptionId());
        persistentState.put(SERVICEID, getServiceId());
        persistentState.put(TOTAL, getTotal());
        persistentState.put(NUMBER, getNumber());
        persistentState.put(CREATEDATE, getCreateDate());
        persistentState.put(MODIFYDATE, getModifyDate());
        persistentState.put(COMPLETEDTOTAL,getCompletedTotal());
        persistentState.put(COMPLETEDDURATION,getCompletedDuration());
        persistentState.put(SUBFULLDURATION,getSubFullDuration());
        persistentState.put(ERROREDTOTAL,getErroredTotal());
        persistentState.put(OVERTIMECONFIG,getOvertimeConfig());
        return persistentState;
    }

    @Override
    @SimplePropertyAttribute(
            name = EVENTID
    )
    public Long getEventId() {
        // Reads straight from the wrapped object, so the value reflects any earlier setEventId on
        // this instance.
        return dynamicObject.getLong(EVENTID);
    }

    @Override
    public void setEventId(Long eventId) {
        dynamicObject.set(EVENTID, eventId);
    }

    @Override
    @SimplePropertyAttribute(
            name = SERVICEID
    )
    public Long getServiceId() {
        return dynamicObject.getLong(SERVICEID);
    }

    @Override
    public void setServiceId(Long serviceId) {
        dynamicObject.set(SERVICEID, serviceId);
    }

    @Override
    @SimplePropertyAttribute(
            name = SUBSCRIPTIONID
    )
    public Long getSubscriptionId() {
        return dynamicObject.getLong(SUBSCRIPTIONID);
    }

    @Override
    public void setSubscriptionId(Long subscriptionId) {
        dynamicObject.set(SUBSCRIPTIONID, subscriptionId);
    }

    @Override
    @SimplePropertyAttribute(
            name = NUMBER
    )
    public String getNumber() {
        return dynamicObject.getString(NUMBER);
    }

    /**
     * The argument is stored as the number, the same field the manager filters on in
     * findAfterProduct and findByProductTimeStamp.
     */
    @Override
    public void setNumber(String productDate) {
        dynamicObject.set(NUMBER, productDate);
    }

    @Override
    @SimplePropertyAttribute(
            name = TOTAL
    )
    public int getTotal() {
        // Counts are read as int; setTotal stores the int passed in without checking its range.
        return dynamicObject.getInt(TOTAL);
    }

    @Override
    public void setTotal(int total) {
        dynamicObject.set(TOTAL, total);
    }

    @Override
    @SimplePropertyAttribute(
            name = CREATEDATE
    )
    public Date getCreateDate() {
        return dynamicObject.getDate(CREATEDATE);
    }

    @Override
    public void setCreateDate(Date createDate) {
        dynamicObject.set(CREATEDATE, createDate);
    }

    @Override
    @SimplePropertyAttribute(
            name = MODIFYDATE
    )
    public Date getModifyDate() {
        // Create and modify dates are plain properties here; nothing in this class sets them
        // automatically.
        return dynamicObject.getDate(MODIFYDATE);
    }

    @Override
    public void setModifyDate(Date modifyDate) {
        dynamicObject.set(MODIFYDATE, modifyDate);
    }

    @Override
    @SimplePropertyAttribute(
            name = COMPLETEDTOTAL
    )
    public int getCompletedTotal() {
        return dynamicObject.getInt(COMPLETEDTOTAL);
    }

    @Override
    public void setCompletedTotal(int total) {
        dynamicObject.set(COMPLETEDTOTAL, total);
    }

    @Override
    @SimplePropertyAttribute(
            name = COMPLETEDDURATION
    )
    public Long getCompletedDuration() {
        // Completed and sub-full durations are stored as Long values with no unit given in this
        // class.
        return dynamicObject.getLong(COMPLETEDDURATION);
    }

    @Override
    public void setCompletedDuration(Long completedDuration) {
        dynamicObject.set(COMPLETEDDURATION, completedDuration);
    }

    @Override
    @SimplePropertyAttribute(
            name = SUBFULLDURATION
    )
    public Long getSubFullDuration() {
        return dynamicObject.getLong(SUBFULLDURATION);
    }

    @Override
    public void setSubFullDuration(Long subFullDuration) {
        dynamicObject.set(SUBFULLDURATION, subFullDuration);
    }

    @Override
    @SimplePropertyAttribute(
            name = ERROREDTOTAL
    )
    public int getErroredTotal() {
        return dynamicObject.getInt(ERROREDTOTAL);
    }

    @Override
    public void setErroredTotal(int erroredTotal) {
        dynamicObject.set(ERROREDTOTAL, erroredTotal);
    }

    @Override
    @SimplePropertyAttribute(
            name = OVERTIMECONFIG
    )
    public String getOvertimeConfig() {
        // Stored as a plain string; this class does not parse or check it.
        return dynamicObject.getString(OVERTIMECONFIG);
    }

    @Override
    public void setOvertimeConfig(String overtimeConfig) {
        dynamicObject.set(OVERTIMECONFIG, overtimeConfig);
    }
}
