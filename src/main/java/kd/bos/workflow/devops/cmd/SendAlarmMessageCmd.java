/*
 * Sends alarm messages for a scene according to the first enabled alarm rule for that scene, and
 * tracks each alarm in a send log per rule and group. On the first alarm the message is sent and a
 * log is inserted, marked unfinished or, if the rule allows only one send, complete. Later calls
 * find that log and resend only while it is unfinished and the rule's interval in minutes has
 * passed. Each resend bumps the log's send count, and the log is completed once the rule's limit
 * is reached. For the "syserror" scene, the title and content are rebuilt from an error-code map
 * in params before any sending.
 */
package kd.bos.workflow.devops.cmd;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.orm.query.QFilter;
import kd.bos.workflow.devops.entity.AlarmMsgSendLogEntity;
import kd.bos.workflow.devops.entity.AlarmMsgSendLogEntityManager;
import kd.bos.workflow.devops.entity.AlarmRuleEntity;
import kd.bos.workflow.devops.entity.AlarmRuleEntityManager;
import kd.bos.workflow.devops.util.DevopsUtils;
import kd.bos.workflow.engine.WfMultiLangUtils;
import kd.bos.workflow.engine.WfUtils;
import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

/**
 * 发送消息
 */
public class SendAlarmMessageCmd implements Command<Long> {

    private static final String UNFINISH = "unfinish";

    private static final String COMPLETE = "complete";

    /**
     * Key in params of the map from error code to duration in milliseconds, read only for the
     * syserror scene.
     */
    private static final String STR_ERROCDE = "errocde";

    private static final String PLUGINTIMEOUTERROR = "plugintimeouterror";

    private String scene;

    private String group;

    /**
     * Never null after construction, because a null argument is replaced by an empty map.
     */
    Map<String, Object> params;

    /**
     * Title and content stay null unless passed to the five-argument constructor or built by
     * `setContentAndTitle`; without them no first send happens.
     */
    ILocaleString title;

    ILocaleString content;

    @Deprecated
    public SendAlarmMessageCmd(String scene, Long monitorId, Map<String, Object> params) {
        this.scene = scene;
        // The monitor id becomes the group string, so a null id yields the group "null".
        this.group = String.valueOf(monitorId);
        this.params = Optional.ofNullable(params).orElseGet(HashMap::new);
    }

    public SendAlarmMessageCmd(String scene, String group, Map<String, Object> params) {
        this.scene = scene;
        this.group = group;
        this.params = Optional.ofNullable(params).orElseGet(HashMap::new);
    }

    public SendAlarmMessageCmd(String scene, String group, ILocaleString title, ILocaleString content, Map<String, Object> params) {
        this.scene = scene;
        this.title = title;
        this.content = content;
        this.group = group;
        this.params = Optional.ofNullable(params).orElseGet(HashMap::new);
    }

    @Override
    public Long execute(CommandContext commandContext) {
        if (StringUtils.isBlank(scene)) {
            return null;
        }
        List<AlarmRuleEntity> ruleEntitys = getAlarmRuleEntityManager(commandContext).findByQueryFilters(new QFilter[]{new QFilter("alarmscene", "=", scene), new QFilter("enable", "=", Boolean.TRUE)});
        if (ruleEntitys.isEmpty()) {
            return null;
        }
        // When several enabled rules share the scene, only the first one returned is used.
        AlarmRuleEntity alarmRuleEntity = ruleEntitys.get(0);

        // 根据规则配置获取消息接收人
		List<Long> userIds = new FindAlarmMessageReceiverCmd(alarmRuleEntity.getReceiverIds(), params).execute(commandContext);

		List<AlarmMsgSendLogEntity> sendLogs = getAlarmMsgSendLogEntityManager(commandContext)
				.findNoInterruptLogsByRuleId(alarmRuleEntity.getId(), group);
        
        // Must run before the send checks, because for the syserror scene it produces the title
        // and content those checks test.
        setContentAndTitle();
        //消息类型的备注，bec应用的告警消息标记为业务事件中心
        ILocaleString messageTag =null;
        if(params.get("appnumber") != null && "bec".equals(params.get("appnumber"))){
        	messageTag = ResManager.getLocaleString("业务事件中心","SendAlarmMessageCmd_7","bos-wf-devops");
        }
        // 还没发送消息，这里是第一次发送普通消息
        if (sendLogs.isEmpty() && WfUtils.isNotEmpty(title) && WfUtils.isNotEmpty(content)) {
            String state = UNFINISH;
            // 如果仅发送一次，直接标记为完结
            if (alarmRuleEntity.getTimes() == 1) {
                content = addDescribeIfLastSend(content);
                state = COMPLETE;
            }
            long messageId = DevopsUtils.sendAlarmMessage(title, content, alarmRuleEntity.getChannel(), userIds, messageTag);
           
			// The returned value is the new log's id, or 0 when the id is null.
			return insertAlarmMsgSendLogEntity(commandContext, alarmRuleEntity.getId(),
					alarmRuleEntity.getChannel(), alarmRuleEntity.getChannelName(), String.valueOf(messageId), title, content, alarmRuleEntity.getReceiverName(),
					state);
		
		} else if (!sendLogs.isEmpty() && UNFINISH.equals(sendLogs.get(0).getState()) ) {
            int ruleTimes = alarmRuleEntity.getTimes();
            int ruleInterval = alarmRuleEntity.getInterval();
            AlarmMsgSendLogEntity sendLog = sendLogs.get(0);

            // 当前未完结(已发1次或以上)，且距上次发送已超过发送间隔
            boolean needSend = sendLog.getModifyDate().getTime() + (ruleInterval * 60 * 1000L) <= System.currentTimeMillis();
            if (needSend) {
                // When this call brings no title or content, the text stored on the log is resent.
                ILocaleString msgTitle = WfUtils.isNotEmpty(title) ? title : sendLog.getTiltle();
                ILocaleString msgContent = WfUtils.isNotEmpty(content) ? content : sendLog.getContent();

                // The modify date is reset to now, so the next interval is counted from this send.
                sendLog.setModifyDate(new Date());
				sendLog.setTimes(sendLog.getTimes() + 1);
			
				// A rule limit of -1 means no limit. With a limit of 3, a log at count 2 goes to 3
				// here and is completed, and its stored content gets the closing note.
				if (ruleTimes != -1 && ruleTimes <= sendLog.getTimes()) {
					sendLog.setState(COMPLETE);
                    msgContent = addDescribeIfLastSend(msgContent);
                    sendLog.setContent(msgContent);
                }
				long messageId = DevopsUtils.sendAlarmMessage(msgTitle, msgContent, alarmRuleEntity.getChannel(),
						userIds, messageTag);
				// The new message id is appended with a comma to the ids already kept on the log.
				StringBuilder messageIdStr = new StringBuilder(sendLog.getMessageIdsTag()).append(",").append(messageId);
				sendLog.setMessageIds(messageIdStr.toString());
				getAlarmMsgSendLogEntityManager(commandContext).update(sendLog);
            }
        }
        // Also returned when no log qualifies or the interval has not yet passed.
        return 0L;
    }

    /**
     * Acts only for the syserror scene. Each error code's text is joined with "，" into both the
     * title and the content, and the content then gets the request to contact operations staff.
     */
    public void setContentAndTitle() {
        if ("syserror".equalsIgnoreCase(scene)) {
            Map<String, Long> errorCodes = (Map<String, Long>) params.get(STR_ERROCDE);
            LocaleString suffix = ResManager.getLocaleString("请联系运维人员分析处理。","SendAlarmMessageCmd_4","bos-wf-devops");
            ILocaleString msgTitle = new LocaleString();
            ILocaleString msgContent = new LocaleString();
            errorCodes.forEach((errorCode, mqErrorDuration) -> {
                ILocaleString sysErrorInfo = getSysErrorInfo(errorCode, mqErrorDuration);
                msgTitle.putAll(WfMultiLangUtils.jointILocaleString(msgTitle, sysErrorInfo, "，"));
                msgContent.putAll(WfMultiLangUtils.jointILocaleString(msgContent, sysErrorInfo, "，"));
            });
            title = msgTitle;
            content = WfMultiLangUtils.jointILocaleString(msgContent, suffix, "，");
        }
    }

    private Long insertAlarmMsgSendLogEntity(CommandContext commandContext, Long ruleId, String channel, ILocaleString channelName,
							String messageIds, ILocaleString title, ILocaleString content, ILocaleString receiver,
							String state) {
		AlarmMsgSendLogEntityManager alarmMsgSendLogEntityManager = getAlarmMsgSendLogEntityManager(commandContext);
        AlarmMsgSendLogEntity entity = alarmMsgSendLogEntityManager.create();

        entity.setAlarmRuleId(ruleId);
        entity.setAlarmScene(scene);
        entity.setChannel(channel);
        entity.setChannelName(channelName);
        entity.setCreateDate(new Date());
        entity.setMessageIds(messageIds);
        entity.setGroup(group);
        entity.setModifyDate(new Date());
        entity.setReceiver(receiver);
        // A new log counts as one send; resends increase the count from here.
        entity.setTimes(1);
        entity.setTitle(title);
        entity.setContent(content);
        entity.setState(state);
        // Logs with no app number in params are attributed to "wf".
        if(params.get("appnumber") != null){
        	entity.setAppNumber((String) params.get("appnumber"));
        }else{
        	entity.setAppNumber("wf");
        }

		alarmMsgSendLogEntityManager.insert(entity);
		return Optional.ofNullable(entity.getId()).orElse(0L);
    }

    /**
     * 获取异常信息
     */
    private ILocaleString getSysErrorInfo(String code, Long mqErrorDuration) {
        LocaleString info = new LocaleString();
        int duration = 0;
        if (mqErrorDuration != null && mqErrorDuration > 0) {
            // Whole minutes, rounded down; any positive duration under a minute shows as 1. For
            // example, 30000 ms gives 1 and 150000 ms gives 2, while null or 0 gives 0.
            int minutes = (int) (mqErrorDuration / 60 / 1000);
            duration = minutes > 0 ? minutes : 1;
        }
        switch (code) {
            case "bos.wf.schedule.serverdown":
                info = ResManager.getLocaleString("调度服务器故障","SendAlarmMessageCmd_1","bos-wf-devops");
                break;
            case "bos.wf.mq.senderror":
                info = ResManager.getLocaleString("发送消息到MQ失败","SendAlarmMessageCmd_2","bos-wf-devops");
                break;
            case "bos.wf.mq.serverdown":
                info = DevopsUtils.getLocaleString("检测消息%s分钟未处理，可能mq异常或者调度异常（规则：大于30分钟）","SendAlarmMessageCmd_3","bos-wf-devops", duration);
                break;
            case "bos.wf.mq.mqslow":
                info = DevopsUtils.getLocaleString("检测消息%s分钟未处理，可能mq缓慢或者调度异常（规则：1~10分钟）","SendAlarmMessageCmd_5","bos-wf-devops", duration);
                break;
            case "bos.wf.mq.block":
                info = DevopsUtils.getLocaleString("检测消息%s分钟未处理，可能mq阻塞或者消费缓慢或者调度异常（规则：10~30分钟）","SendAlarmMessageCmd_6","bos-wf-devops", duration);
                break;
            default:
                break;
        }
        return info;
    }

    /**
     * 追加已达到最大报警次数的描述
     */
    private ILocaleString addDescribeIfLastSend(ILocaleString content) {
    	if(WfUtils.isNotEmpty(content)){
	    	LocaleString ls = new LocaleString();
	    	ls.putAll(content);
	    	LocaleString last = ResManager.getLocaleString("已达到最大报警次数，不再发送重复的报警信息，请尽快修复。", "SendAlarmMessageCmd_0","bos-wf-devops");
	    	return WfMultiLangUtils.jointILocaleString(ls, last, "");
    	}
    	return content;
    }

    private AlarmRuleEntityManager getAlarmRuleEntityManager(CommandContext commandContext) {
        return commandContext.getEntityManager(AlarmRuleEntityManager.class);
    }

	private AlarmMsgSendLogEntityManager getAlarmMsgSendLogEntityManager(CommandContext commandContext) {
		return commandContext.getEntityManager(AlarmMsgSendLogEntityManager.class);
	}
}
