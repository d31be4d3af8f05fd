// Stand-in for the host platform's ExecutionEntity: one running execution of a process instance.
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntity;

public class ExecutionEntity extends AbstractEntity {

    public ExecutionEntity(DynamicObject dynamicObject) {
        super(dynamicObject);
    }

    @Override
    public Object getPersistentState() {
        return dynamicObject.getValues();
    }

    public Long getProcessInstanceId() {
        return dynamicObject.getLong("processinstanceid");
    }
}
