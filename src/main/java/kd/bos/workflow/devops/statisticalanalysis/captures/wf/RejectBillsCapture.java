package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 流程驳回单据
 */
public class RejectBillsCapture extends AbstractDataCapture {
}
