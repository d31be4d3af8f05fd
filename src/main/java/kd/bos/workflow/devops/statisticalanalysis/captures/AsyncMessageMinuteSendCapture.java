package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异步消息分钟发送
 */
public class AsyncMessageMinuteSendCapture extends AbstractDataCapture {
}
