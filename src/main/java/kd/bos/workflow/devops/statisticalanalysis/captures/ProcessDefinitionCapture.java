package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 流程定义
 */
public class ProcessDefinitionCapture extends AbstractDataCapture {
}
