package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异步消息
 */
public class AsyncMessageCapture extends AbstractDataCapture {
}
