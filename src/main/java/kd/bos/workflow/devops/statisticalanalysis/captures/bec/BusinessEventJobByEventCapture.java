package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 根据事件分组查询事件任务数据接口
 */
public class BusinessEventJobByEventCapture extends BusinessOperationCapture {
}
