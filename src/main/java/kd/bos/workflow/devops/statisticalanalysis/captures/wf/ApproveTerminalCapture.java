package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 任务审批终端数据
 */
public class ApproveTerminalCapture extends AbstractDataCapture {
}
