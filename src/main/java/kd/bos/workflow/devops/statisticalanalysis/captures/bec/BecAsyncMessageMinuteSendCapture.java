package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 消息分钟发送指标统计
 */
public class BecAsyncMessageMinuteSendCapture extends BusinessOperationCapture {
}
