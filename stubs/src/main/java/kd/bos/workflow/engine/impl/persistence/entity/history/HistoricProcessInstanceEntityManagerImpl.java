// Stand-in for the host platform's HistoricProcessInstanceEntityManagerImpl: rows of t_wf_hiprocinst.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class HistoricProcessInstanceEntityManagerImpl extends AbstractEntityManager<HistoricProcessInstanceEntity>
        implements HistoricProcessInstanceEntityManager {

    public HistoricProcessInstanceEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends HistoricProcessInstanceEntity> getManagedEntityClass() {
        return HistoricProcessInstanceEntity.class;
    }

    @Override
    public String getSelectFields() {
        return "createdate,endtime,duration,realduration";
    }

    @Override
    public String getEntityName() {
        return "wf_hiprocinst";
    }
}
