package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 异常流程实例日统计
 */
public class ExpectionProcessDailyCapture extends AbstractDataCapture {
}
