// Stand-in for the host platform's ProcessEngineConfigurationImpl: holds the command executor.
package kd.bos.workflow.engine.impl.cfg;

import kd.bos.workflow.engine.impl.interceptor.CommandExecutor;

public class ProcessEngineConfigurationImpl {
    private final CommandExecutor commandExecutor = new CommandExecutor(this);

    public CommandExecutor getCommandExecutor() {
        return commandExecutor;
    }
}
