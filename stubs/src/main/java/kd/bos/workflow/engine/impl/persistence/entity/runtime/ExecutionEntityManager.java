// Stand-in for the host platform's ExecutionEntityManager: stores and deletes executions.
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

public interface ExecutionEntityManager extends EntityManager<ExecutionEntity> {

    void deleteExecutionAndRelatedData(ExecutionEntity execution, String deleteReason, boolean cancel);

    void deleteProcessInstanceExecutionEntity(Long processInstanceId, String currentActivityId, String deleteReason,
            boolean cascade, boolean cancel, boolean fireEvents);
}
