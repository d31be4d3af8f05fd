package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 流程实例全部统计
 */
public class ProcessInstanceAllCapture extends AbstractDataCapture {
}
