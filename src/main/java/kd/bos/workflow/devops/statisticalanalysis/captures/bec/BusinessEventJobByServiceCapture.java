package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 根据业务服务分组查询事件任务数据接口
 */
public class BusinessEventJobByServiceCapture extends BusinessOperationCapture {
}
