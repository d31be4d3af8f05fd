package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 日统计消息数据接口
 */
public class BecAsyncMessageDailyCapture extends BusinessOperationCapture {
}
