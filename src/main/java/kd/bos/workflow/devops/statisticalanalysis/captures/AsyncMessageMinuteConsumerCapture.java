package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异步消息分钟消费
 */
public class AsyncMessageMinuteConsumerCapture extends AbstractDataCapture {
}
