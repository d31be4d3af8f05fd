package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 消息分钟消费指标统计
 */
public class BecAsyncMessageMinuteConsumerCapture extends BusinessOperationCapture {
}
