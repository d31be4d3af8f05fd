package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 事件订阅关系信息
 */
public class BusinessSubscriptionCapture extends BusinessOperationCapture {
}
