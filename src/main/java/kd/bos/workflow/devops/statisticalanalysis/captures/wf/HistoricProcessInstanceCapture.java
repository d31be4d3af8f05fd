package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 历史流程实例
 */
public class HistoricProcessInstanceCapture extends AbstractDataCapture {
}
