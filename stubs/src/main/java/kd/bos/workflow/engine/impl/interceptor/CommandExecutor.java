// Stand-in for the host platform's CommandExecutor: runs a command in the current transaction, or in a
// new one when it is the outermost or asks for its own; close listeners run after that transaction ends.
package kd.bos.workflow.engine.impl.interceptor;

import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.thread.ThreadTruck;
import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.context.Context;

public class CommandExecutor {
    private final ProcessEngineConfigurationImpl processEngineConfiguration;

    public CommandExecutor(ProcessEngineConfigurationImpl processEngineConfiguration) {
        this.processEngineConfiguration = processEngineConfiguration;
    }

    public CommandConfig getDefaultConfig() {
        return new CommandConfig(false);
    }

    public <T> T execute(Command<T> command) {
        return execute(getDefaultConfig(), command);
    }

    public <T> T execute(CommandConfig config, Command<T> command) {
        CommandContext current = Context.getCommandContext();
        if (current != null && !config.isRequiresNew()) {
            return command.execute(current);
        }
        CommandContext context = new CommandContext(processEngineConfiguration);
        Context.setCommandContext(context);
        T result;
        try (TXHandle handle = TX.requiresNew()) {
            try {
                result = command.execute(context);
            } catch (RuntimeException e) {
                handle.markRollback();
                throw e;
            }
        } finally {
            Context.removeCommandContext();
            if (Context.getCommandContext() == null) {
                ThreadTruck.clear();
            }
        }
        context.getCloseListeners().forEach(listener -> listener.closed(context));
        return result;
    }
}
