package kd.bos.workflow.devops.entity;

import java.util.List;

import kd.bos.workflow.engine.impl.persistence.entity.EntityManager;

/**
 * Alarm message send logs. An abandoned log is interrupted: a later alarm of its rule starts anew.
 */
public interface AlarmMsgSendLogEntityManager extends EntityManager<AlarmMsgSendLogEntity> {

    /**
     * The rule's logs of the group that are not interrupted, newest first.
     */
    List<AlarmMsgSendLogEntity> findNoInterruptLogsByRuleId(Long alarmRuleId, String group);

    /**
     * Covers every group of the rule, not just one group.
     */
    void abandSendLogEntityByAlarmRuleId(Long alarmRuleId);
}
