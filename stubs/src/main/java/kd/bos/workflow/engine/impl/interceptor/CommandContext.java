// Stand-in for the host platform's CommandContext: entity managers and close listeners of one command run.
package kd.bos.workflow.engine.impl.interceptor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricActivityInstanceEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.history.HistoricProcessInstanceEntityManager;
import kd.bos.workflow.engine.impl.persistence.entity.runtime.ExecutionEntityManager;

public class CommandContext {
    private final ProcessEngineConfigurationImpl processEngineConfiguration;
    private final Map<Class<?>, Object> entityManagers = new HashMap<>();
    private final List<CommandContextCloseListener> closeListeners = new ArrayList<>();

    public CommandContext(ProcessEngineConfigurationImpl processEngineConfiguration) {
        this.processEngineConfiguration = processEngineConfiguration;
    }

    public ProcessEngineConfigurationImpl getProcessEngineConfiguration() {
        return processEngineConfiguration;
    }

    /** Resolves XEntityManager to XEntityManagerImpl(ProcessEngineConfigurationImpl), one a run. */
    @SuppressWarnings("unchecked")
    public <T> T getEntityManager(Class<T> type) {
        return (T) entityManagers.computeIfAbsent(type, key -> {
            try {
                return Class.forName(key.getName() + "Impl").getConstructor(ProcessEngineConfigurationImpl.class)
                        .newInstance(processEngineConfiguration);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public ExecutionEntityManager getExecutionEntityManager() {
        return getEntityManager(ExecutionEntityManager.class);
    }

    public HistoricProcessInstanceEntityManager getHistoricProcessInstanceEntityManager() {
        return getEntityManager(HistoricProcessInstanceEntityManager.class);
    }

    public HistoricActivityInstanceEntityManager getHistoricActivityInstanceEntityManager() {
        return getEntityManager(HistoricActivityInstanceEntityManager.class);
    }

    public void addCloseListener(CommandContextCloseListener listener) {
        closeListeners.add(listener);
    }

    public List<CommandContextCloseListener> getCloseListeners() {
        return closeListeners;
    }
}
