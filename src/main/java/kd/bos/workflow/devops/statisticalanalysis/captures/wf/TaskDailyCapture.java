package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 任务日统计
 */
public class TaskDailyCapture extends AbstractDataCapture {
}
