/*
 * Binds the base entity manager to wf_pluginprocinfo, loading PluginProcInfoEntityImpl instances
 * with the three listed fields, and adds no queries of its own.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class PluginProcInfoEntityManagerImpl extends AbstractEntityManager<PluginProcInfoEntity> implements PluginProcInfoEntityManager {

    public PluginProcInfoEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends PluginProcInfoEntity> getManagedEntityClass() {
        return PluginProcInfoEntityImpl.class;
    }

    @Override
    public String getSelectFields() {
        // These names match the properties that PluginProcInfoEntityImpl reads and writes.
        return "pluginno,plugintype,referenceinfo";
    }

    @Override
    public String getEntityName() {
        return "wf_pluginprocinfo";
    }
}
