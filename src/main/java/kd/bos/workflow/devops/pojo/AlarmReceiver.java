package kd.bos.workflow.devops.pojo;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * 报警消息接收人：用户、流程管理员、提单人，按 JSON 保存在报警规则的 receiver_real 中
 */
public class AlarmReceiver {

    @JSONField(name = "userids")
    private String userIds;

    @JSONField(name = "wfadmin")
    private Boolean wfadmin;

    @JSONField(name = "initiator")
    private Boolean initiator;

    public void setUserIds(String userIds) {
        this.userIds = userIds;
    }

    public void setWfadmin(Boolean wfadmin) {
        this.wfadmin = wfadmin;
    }

    public void setInitiator(Boolean initiator) {
        this.initiator = initiator;
    }
}
