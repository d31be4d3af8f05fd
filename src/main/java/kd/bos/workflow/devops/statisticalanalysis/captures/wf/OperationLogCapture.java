package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 操作日志
 */
public class OperationLogCapture extends AbstractDataCapture {
}
