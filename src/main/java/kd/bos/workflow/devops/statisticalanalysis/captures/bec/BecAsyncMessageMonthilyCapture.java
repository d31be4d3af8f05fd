package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 月统计消息数据接口
 */
public class BecAsyncMessageMonthilyCapture extends BusinessOperationCapture {
}
