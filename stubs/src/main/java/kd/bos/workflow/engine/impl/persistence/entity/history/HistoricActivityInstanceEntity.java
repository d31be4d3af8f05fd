// Stand-in for the host platform's HistoricActivityInstanceEntity: the history row of one activity run.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import java.util.Date;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class HistoricActivityInstanceEntity extends AbstractEntity {

    public HistoricActivityInstanceEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }

    public void setProcessInstanceId(Long processInstanceId) {
        dynamicObject.set("processinstanceid", processInstanceId);
    }

    public void setExecutionId(Long executionId) {
        dynamicObject.set("executionid", executionId);
    }

    public void setActivityId(String activityId) {
        dynamicObject.set("activityid", activityId);
    }

    public void setStartTime(Date startTime) {
        dynamicObject.set("starttime", startTime);
    }

    public void setEndTime(Date endTime) {
        dynamicObject.set("endtime", endTime);
    }
}
