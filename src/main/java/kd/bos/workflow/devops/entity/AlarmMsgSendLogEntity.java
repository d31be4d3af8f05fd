/*
 * Declares the accessors of one alarm message send log record: the scene, receiver, title, content
 * and channel of a sent alarm, its state and message ids, the alarm rule it belongs to, and its
 * group and app number, with texts held as ILocaleString.
 */
package kd.bos.workflow.devops.entity;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.workflow.engine.impl.persistence.entity.Entity;

public interface AlarmMsgSendLogEntity extends Entity {

    String getAlarmScene();

    void setAlarmScene(String scene);

    ILocaleString getReceiver();

    void setReceiver(ILocaleString receiver);

    int getTimes();

    void setTimes(int t);

    ILocaleString getTiltle();

    void setTitle(ILocaleString title);

    ILocaleString getContent();

    void setContent(ILocaleString content);

    String getChannel();

    void setChannel(String channel);

    ILocaleString getChannelName();

    void setChannelName(ILocaleString channelName);

    String getState();

    void setState(String s);

    /**
     * In the implementation shown this value is cut to a limit of 255 characters, while
     * getMessageIdsTag returns the full string.
     */
    String getMessageIds();

    void setMessageIds(String ids);

    @Deprecated
    Long getMoitorId();

    @Deprecated
    void setMonitorId(Long monitorId);

    Long getAlarmRuleId();

    void setAlarmRuleId(Long alarmRuleId);

    /**
     * 未截断的完整消息ids
     *
     * @return
     */
    String getMessageIdsTag();

    void setGroup(String group);

    String getGroup();

    void setAppNumber(String appNumber);

    String getAppNumber();


}
