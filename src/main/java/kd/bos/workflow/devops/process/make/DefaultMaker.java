package kd.bos.workflow.devops.process.make;

import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricActivityInstanceEntity;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricActivityInstanceEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * Base of the migration steps: one step moves a running execution through one node, writing the
 * node's activity history and then leaving the node.
 */
public abstract class DefaultMaker {

    protected MigrateContext context;
    protected ExecutionEntity execution;
    protected NodeOperation nodeData;
    private HistoricActivityInstanceEntity historicActivity;

    public abstract boolean migrate(MigrateContext context, NodeOperation operation);

    /**
     * Must run before the record methods, which read these fields.
     */
    protected void init(MigrateContext context, NodeOperation operation) {
        this.context = context;
        this.execution = context.getExecution();
        this.nodeData = operation;
    }

    protected abstract void doMigrate();

    /** Leaves the node once its history is written. */
    protected abstract void takeNodeGoOut();

    /** Writes the node's activity history record, started at the node's start date. */
    protected void recordActStart() {
        HistoricActivityInstanceEntityManager manager = context.getCommandContext().getHistoricActivityInstanceEntityManager();
        // Kept for recordActEnd; calling recordActEnd before this throws NullPointerException.
        historicActivity = manager.create();
        historicActivity.setProcessInstanceId(execution.getProcessInstanceId());
        historicActivity.setExecutionId(execution.getId());
        historicActivity.setActivityId(nodeData.getActId());
        // Takes the node's own start date, not the current time, so the migrated history keeps the
        // original times.
        historicActivity.setStartTime(nodeData.getStartDate());
        manager.insert(historicActivity);
    }

    /** Ends the record written by recordActStart at the node's end date. */
    protected void recordActEnd() {
        // Updates the same record instead of inserting a second one.
        historicActivity.setEndTime(nodeData.getEndDate());
        context.getCommandContext().getHistoricActivityInstanceEntityManager().update(historicActivity);
    }
}
