// Stand-in for the host platform's EvtTimerJobEntity: a timer job of the business-event engine.
package kd.bos.bec.engine.persistence.job;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class EvtTimerJobEntity extends AbstractEntity {

    public EvtTimerJobEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }
}
