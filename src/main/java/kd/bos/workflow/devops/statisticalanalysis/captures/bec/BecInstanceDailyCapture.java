package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 实例日统计数据
 */
public class BecInstanceDailyCapture extends BusinessOperationCapture {
}
