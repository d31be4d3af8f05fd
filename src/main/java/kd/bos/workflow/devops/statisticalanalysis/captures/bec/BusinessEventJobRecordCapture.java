package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 事件任务数据
 */
public class BusinessEventJobRecordCapture extends BusinessOperationCapture {
}
