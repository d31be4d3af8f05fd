// Stand-in for the host platform's HistoricActivityInstanceEntityManager: stores activity history.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

public interface HistoricActivityInstanceEntityManager extends EntityManager<HistoricActivityInstanceEntity> {
}
