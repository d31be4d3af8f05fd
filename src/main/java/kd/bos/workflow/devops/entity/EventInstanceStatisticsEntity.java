/*
 * Declares the accessor contract for per-number event instance statistics: event, service and
 * subscription ids, counts of all, completed and errored instances, two durations and an overtime
 * configuration string.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface EventInstanceStatisticsEntity extends Entity {
    String getNumber();
    void setNumber(String number);

    Long getEventId();
    void setEventId(Long eventId);

    Long getServiceId();
    void setServiceId(Long serviceId);

    Long getSubscriptionId();
    void setSubscriptionId(Long subscriptionId);

    int getTotal();
    void setTotal(int total);

    int getCompletedTotal();
    void setCompletedTotal(int total);

    Long getCompletedDuration();
    void setCompletedDuration(Long duration);

    Long getSubFullDuration();
    void setSubFullDuration(Long duration);

    int getErroredTotal();
    void setErroredTotal(int number);

    String getOvertimeConfig();
    void setOvertimeConfig(String number);
}
