package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 按应用统计事件
 */
public class BusinessEventByAppCapture extends BusinessOperationCapture {
}
