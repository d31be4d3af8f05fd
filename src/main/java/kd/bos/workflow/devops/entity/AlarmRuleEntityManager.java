package kd.bos.workflow.devops.entity;

import java.util.List;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

/**
 * Alarm rules; a scene has at most one rule.
 */
public interface AlarmRuleEntityManager extends EntityManager<AlarmRuleEntity> {

    /**
     * Checks the one-rule-per-scene rule for the rule whose id is pkId.
     */
    Boolean existSameSceneRule(String scene, Long pkId);

    List<AlarmRuleEntity> getByScene(String scene);
}
