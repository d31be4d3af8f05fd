/*
 * Turns an alarm rule's receiver setting into a list of user ids while running as an engine
 * command. The string is parsed as JSON only when it contains "userids"; otherwise it is split on
 * commas as a plain list of ids.
 */
package kd.bos.workflow.devops.cmd;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfConfigurationUtil;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/**
 * 获取报警消息接收人: the rule's receivers are plain ids "1,2," or the receiver dialog's JSON with
 * userids, wfadmin (the workflow administrators) and initiator (the user id under params' "initiator").
 */
public class FindAlarmMessageReceiverCmd implements Command<List<Long>> {

    private final String receiverIds;

    private final Map<String, Object> params;

    public FindAlarmMessageReceiverCmd(String receiverIds, Map<String, Object> params) {
        this.receiverIds = receiverIds;
        this.params = params;
    }

    @Override
    public List<Long> execute(CommandContext commandContext) {
        // A LinkedHashSet drops duplicates and keeps the order in which ids were added, e.g.
        // userids "1,2" plus administrators [2,3] gives [1,2,3].
        Set<Long> userIds = new LinkedHashSet<>();
        if (StringUtils.isNotBlank(receiverIds) && receiverIds.contains("userids")) {
            Map<String, Object> receiver = SerializationUtils.fromJsonString(receiverIds, Map.class);
            userIds.addAll(DevopsUtils.formatArrStrToSLongList((String) receiver.get("userids"), ","));
            // Boolean.TRUE.equals treats an absent or null flag as false.
            if (Boolean.TRUE.equals(receiver.get("wfadmin"))) {
                userIds.addAll(WfConfigurationUtil.getWorkflowAdministrators());
            }
            // params is read only when the initiator flag is true, and a blank initiator adds no
            // one.
            if (Boolean.TRUE.equals(receiver.get("initiator")) && StringUtils.isNotBlank(params.get("initiator"))) {
                userIds.add(Long.valueOf(params.get("initiator").toString()));
            }
        } else {
            userIds.addAll(DevopsUtils.formatArrStrToSLongList(receiverIds, ","));
        }
        return new ArrayList<>(userIds);
    }
}
