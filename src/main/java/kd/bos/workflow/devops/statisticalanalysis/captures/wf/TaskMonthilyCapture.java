package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 任务月统计
 */
public class TaskMonthilyCapture extends AbstractDataCapture {
}
