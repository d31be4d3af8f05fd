// Stand-in for the host platform's CommandConfig: whether a command gets a transaction of its own.
package kd.bos.workflow.engine.impl.interceptor;

public class CommandConfig {
    private final boolean requiresNew;

    public CommandConfig(boolean requiresNew) {
        this.requiresNew = requiresNew;
    }

    public CommandConfig transactionRequiresNew() {
        return new CommandConfig(true);
    }

    public boolean isRequiresNew() {
        return requiresNew;
    }
}
