package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 根据地址推送异步消息的消息分布
 */
public class AsyncAddressMessageCapture extends AbstractDataCapture {
}
