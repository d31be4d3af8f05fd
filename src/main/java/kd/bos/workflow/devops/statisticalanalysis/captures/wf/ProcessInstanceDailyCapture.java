package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 流程实例日统计
 */
public class ProcessInstanceDailyCapture extends AbstractDataCapture {
}
