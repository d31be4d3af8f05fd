/*
 * Models the rule's receiver setting for fastjson as a comma list of user ids plus two flags.
 */
package kd.bos.workflow.devops.pojo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 报警消息接收人：用户、流程管理员、提单人，以 JSON（userids、wfadmin、initiator）保存在报警规则的 receiver_real 中
 */
public class AlarmReceiver {

    private String userIds;

    private Boolean wfadmin;

    private Boolean initiator;

    /**
     * Maps the property to the lowercase JSON key userids, which is the key
     * FindAlarmMessageReceiverCmd reads.
     */
    @JSONField(name = "userids")
    public String getUserIds() {
        return userIds;
    }

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public Boolean getWfadmin() {
        return wfadmin;
    }

    public void setWfadmin(Boolean wfadmin) {
        this.wfadmin = wfadmin;
    }

    public Boolean getInitiator() {
        return initiator;
    }

    public void setInitiator(Boolean initiator) {
        this.initiator = initiator;
    }
}
