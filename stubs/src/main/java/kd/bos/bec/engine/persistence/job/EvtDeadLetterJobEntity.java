// Stand-in for the host platform's EvtDeadLetterJobEntity: a job of the business-event engine that failed for good.
package kd.bos.bec.engine.persistence.job;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class EvtDeadLetterJobEntity extends AbstractEntity {

    public EvtDeadLetterJobEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }
}
