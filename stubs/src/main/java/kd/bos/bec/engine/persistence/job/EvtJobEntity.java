// Stand-in for the host platform's EvtJobEntity: a job of the business-event engine, its service and root job.
package kd.bos.bec.engine.persistence.job;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class EvtJobEntity extends AbstractEntity {

    public EvtJobEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    public Long getServiceId() {
        return (Long) dynamicObject.get("serviceid");
    }

    public Long getRootJobId() {
        return (Long) dynamicObject.get("rootjobid");
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }
}
