package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异步消息日统计
 */
public class AsyncMessageDailyCapture extends AbstractDataCapture {
}
