// Stand-in for the host platform's ExecutionEntityManagerImpl: executions in table t_wf_execution.
package kd.bos.workflow.engine.impl.persistence.entity.runtime;

import kd.bos.db.DB;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class ExecutionEntityManagerImpl extends AbstractEntityManager<ExecutionEntity> implements ExecutionEntityManager {

    public ExecutionEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends ExecutionEntity> getManagedEntityClass() {
        return ExecutionEntity.class;
    }

    @Override
    public String getSelectFields() {
        return "processinstanceid";
    }

    @Override
    public String getEntityName() {
        return "wf_execution";
    }

    @Override
    public void deleteExecutionAndRelatedData(ExecutionEntity execution, String deleteReason, boolean cancel) {
        deleteById(execution.getId());
    }

    @Override
    public void deleteProcessInstanceExecutionEntity(Long processInstanceId, String currentActivityId, String deleteReason,
            boolean cascade, boolean cancel, boolean fireEvents) {
        DB.update("delete from " + DB.table(getEntityName()) + " where fprocessinstanceid = ?", processInstanceId);
    }

    private void deleteById(Long id) {
        DB.update("delete from " + DB.table(getEntityName()) + " where fid = ?", id);
    }
}
