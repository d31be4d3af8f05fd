package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 流程实例
 */
public class ProcessInstanceCapture extends AbstractDataCapture {
}
