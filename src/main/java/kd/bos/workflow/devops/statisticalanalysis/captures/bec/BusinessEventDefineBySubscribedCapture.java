package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 根据订阅关系统计事件定义接口
 */
public class BusinessEventDefineBySubscribedCapture extends BusinessOperationCapture {
}
