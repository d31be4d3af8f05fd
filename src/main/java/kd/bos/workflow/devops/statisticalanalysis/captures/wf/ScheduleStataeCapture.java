package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 定时任务状态
 */
public class ScheduleStataeCapture extends AbstractDataCapture {
}
