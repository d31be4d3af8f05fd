// Stand-in for the host platform's Context: the command contexts of this thread and the engine's configuration.
package kd.bos.workflow.engine.impl.context;

import java.util.ArrayDeque;
import java.util.Deque;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class Context {
    private static final ThreadLocal<Deque<CommandContext>> CONTEXTS = ThreadLocal.withInitial(ArrayDeque::new);
    private static final ProcessEngineConfigurationImpl CONFIGURATION = new ProcessEngineConfigurationImpl();

    public static CommandContext getCommandContext() {
        return CONTEXTS.get().peek();
    }

    public static void setCommandContext(CommandContext commandContext) {
        CONTEXTS.get().push(commandContext);
    }

    public static void removeCommandContext() {
        CONTEXTS.get().pop();
    }

    public static ProcessEngineConfigurationImpl getProcessEngineConfiguration() {
        return CONFIGURATION;
    }
}
