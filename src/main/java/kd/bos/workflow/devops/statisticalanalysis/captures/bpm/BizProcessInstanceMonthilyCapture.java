package kd.bos.workflow.devops.statisticalanalysis.captures.bpm;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 业务流程实例月统计
 */
public class BizProcessInstanceMonthilyCapture extends AbstractDataCapture {
}
