// Stand-in for the host platform's HistoricProcessInstanceEntityManager: stores process instance history.
package kd.bos.workflow.engine.impl.persistence.entity.history;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

public interface HistoricProcessInstanceEntityManager extends EntityManager<HistoricProcessInstanceEntity> {
}
