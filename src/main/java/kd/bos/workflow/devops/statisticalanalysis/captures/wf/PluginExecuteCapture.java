package kd.bos.workflow.devops.statisticalanalysis.captures.wf;

import kd.bos.workflow.devops.statisticalanalysis.captures.AbstractDataCapture;

/**
 * 插件执行表
 */
public class PluginExecuteCapture extends AbstractDataCapture {
}
