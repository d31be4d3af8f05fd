package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 事件定义接口
 */
public class BusinessEventDefCapture extends BusinessOperationCapture {
}
