package kd.bos.workflow.devops.statisticalanalysis.captures.bec;

/**
 * 事件场景数据
 */
public class BusinessEventSceneCapture extends BusinessOperationCapture {
}
