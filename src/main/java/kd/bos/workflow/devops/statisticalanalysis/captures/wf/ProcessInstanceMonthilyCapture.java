package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 流程实例月统计
 */
public class ProcessInstanceMonthilyCapture extends AbstractDataCapture {
}
