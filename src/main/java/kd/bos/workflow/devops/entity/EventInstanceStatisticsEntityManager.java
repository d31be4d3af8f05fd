/*
 * Declares lookups of event instance statistics by number, by number and subscription together,
 * and a method that runs one SQL statement and reports whether any row changed.
 */
package kd.bos.workflow.devops.entity;

import java.util.List;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

public interface EventInstanceStatisticsEntityManager  extends EntityManager<EventInstanceStatisticsEntity> {

    List<EventInstanceStatisticsEntity> findAfterProduct(String productDate);

    List<EventInstanceStatisticsEntity> findByProductTimeStamp(String productDate);

    List<EventInstanceStatisticsEntity> findByNumberAndsubscriptionid(String number,Long subscriptionid);

    boolean excuteSql(String sql ,Object[] params);

}
