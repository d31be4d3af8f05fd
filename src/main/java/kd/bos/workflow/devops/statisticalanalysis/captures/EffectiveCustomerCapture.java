package kd.bos.workflow.devops.statisticalanalysis.captures;

/**
 * 有效客户
 */
public class EffectiveCustomerCapture extends AbstractDataCapture {
}
