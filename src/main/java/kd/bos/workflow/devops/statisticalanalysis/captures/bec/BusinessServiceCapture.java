package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 业务数据服务注册清单
 */
public class BusinessServiceCapture extends BusinessOperationCapture {
}
