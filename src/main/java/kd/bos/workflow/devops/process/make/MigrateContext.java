package kd.bos.workflow.devops.process.make;

import kd.bos.workflow.engine.impl.interceptor.CommandContext;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntity;

/**
 * What a migration step works in: the running command and the execution being migrated.
 */
public class MigrateContext {

    /**
     * Both fields are fixed at construction, so one context serves one execution.
     */
    private final CommandContext commandContext;
    private final ExecutionEntity execution;

    public MigrateContext(CommandContext commandContext, ExecutionEntity execution) {
        this.commandContext = commandContext;
        this.execution = execution;
    }

    public CommandContext getCommandContext() {
        return commandContext;
    }

    public ExecutionEntity getExecution() {
        return execution;
    }
}
