package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 根据订阅关系统计业务服务接口
 */
public class BusinessServiceBySubscribedCapture extends BusinessOperationCapture {
}
