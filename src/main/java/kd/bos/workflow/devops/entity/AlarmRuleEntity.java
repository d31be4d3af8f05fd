/*
 * Declares the accessors of one alarm notification rule: its number and localized name, the alarm
 * scene it serves, the send channel, times and interval values, receivers, enabled flag, creator,
 * creation date and app number.
 */
package kd.bos.workflow.devops.entity;

import java.util.Date;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface AlarmRuleEntity extends Entity {

    String getNumber();
    void setNumber(String number);

    ILocaleString getName();

    void setName(ILocaleString name);

    String getAlarmscene();

    void setAlarmscene(String alarmScene);

    String getChannel();

    void setChannel(String channel);

    int getTimes();

    void setTimes(int times);

    int getInterval();

    void setInterval(int interval);

    ILocaleString getReceiverName();

    void setReceiverName(ILocaleString names);

    /**
     * Receiver ids are kept as one string; the implementation shown cuts that string to a limit of
     * 500.
     */
    String getReceiverIds();
    void setReceiverIds(String ids);

    Boolean isEnable();

    void setEnable(Boolean enable);

    ILocaleString getChannelName();

    void setChannelName(ILocaleString channelName);

    @Override
    Date getCreateDate();

    @Override
    void setCreateDate(Date createDate);

    Long getCreator();

    void setCreator(Long creatorId);

    String getAppNumber();
    void setAppNumber(String appNumber);
}
