package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 异步消息月统计
 */
public class AsyncMessageMonthilyCapture extends AbstractDataCapture {
}
