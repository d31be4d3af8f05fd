package kd.bos.workflow.devops.statisticalanalysis.captures.bpm;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 单据关系图
 */
public class BillRelationCapture extends AbstractDataCapture {
}
