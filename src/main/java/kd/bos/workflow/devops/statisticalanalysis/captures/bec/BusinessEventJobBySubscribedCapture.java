package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 根据订阅关系统计事件任务接口
 */
public class BusinessEventJobBySubscribedCapture extends BusinessOperationCapture {
}
