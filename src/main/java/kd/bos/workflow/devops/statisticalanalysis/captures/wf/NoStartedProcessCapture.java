package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 未启动流程的单据
 */
public class NoStartedProcessCapture extends AbstractDataCapture {
}
