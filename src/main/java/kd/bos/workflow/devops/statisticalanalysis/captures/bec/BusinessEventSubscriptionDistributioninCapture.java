package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 事件订阅分发数据
 */
public class BusinessEventSubscriptionDistributioninCapture extends BusinessOperationCapture {
}
