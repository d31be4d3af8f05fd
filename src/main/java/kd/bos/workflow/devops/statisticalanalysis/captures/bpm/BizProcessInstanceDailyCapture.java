package kd.bos.workflow.devops.statisticalanalysis.captures.bpm;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 业务流程实例日统计
 */
public class BizProcessInstanceDailyCapture extends AbstractDataCapture {
}
