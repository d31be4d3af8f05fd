package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异常流程实例
 */
public class ExceptionalProcessInstanceCapture extends AbstractDataCapture {
}
