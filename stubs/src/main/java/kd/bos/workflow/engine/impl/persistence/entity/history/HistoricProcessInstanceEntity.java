// Stand-in for the host platform's HistoricProcessInstanceEntity: the history row of a process instance.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class HistoricProcessInstanceEntity extends AbstractEntity {

    public HistoricProcessInstanceEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }

    public Date getEndTime() {
        return dynamicObject.getDate("endtime");
    }

    public void setEndTime(Date endTime) {
        dynamicObject.set("endtime", endTime);
    }

    public Long getDurationInMillis() {
        return dynamicObject.getLong("duration");
    }

    public void setDurationInMillis(Long durationInMillis) {
        dynamicObject.set("duration", durationInMillis);
    }

    public void setRealDurationInMillis(Long realDurationInMillis) {
        dynamicObject.set("realduration", realDurationInMillis);
    }
}
