package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 任务完成
 */
public class TaskCompleteCapture extends AbstractDataCapture {
}
