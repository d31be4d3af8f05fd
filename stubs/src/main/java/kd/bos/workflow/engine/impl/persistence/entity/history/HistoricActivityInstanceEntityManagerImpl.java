// Stand-in for the host platform's HistoricActivityInstanceEntityManagerImpl: rows of t_wf_hiactinst.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.cfg.ProcessEngineConfigurationImpl;
import kd.bos.workflow.engine.impl.persistence.entity.AbstractEntityManager;

public class HistoricActivityInstanceEntityManagerImpl extends AbstractEntityManager<HistoricActivityInstanceEntity>
        implements HistoricActivityInstanceEntityManager {

    public HistoricActivityInstanceEntityManagerImpl(ProcessEngineConfigurationImpl processEngineConfiguration) {
        super(processEngineConfiguration);
    }

    @Override
    public Class<? extends HistoricActivityInstanceEntity> getManagedEntityClass() {
        return HistoricActivityInstanceEntity.class;
    }

    @Override
    public String getSelectFields() {
        return "processinstanceid,executionid,activityid,starttime,endtime";
    }

    @Override
    public String getEntityName() {
        return "wf_hiactinst";
    }
}
