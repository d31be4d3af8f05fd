package kd.bos.workflow.devops.entity;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

/**
 * The plug-ins of processes.
 */
public interface PluginProcInfoEntityManager extends EntityManager<PluginProcInfoEntity> {
}
