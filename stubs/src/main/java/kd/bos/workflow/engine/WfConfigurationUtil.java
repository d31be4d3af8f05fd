// Stand-in for the host platform's WfConfigurationUtil: settings read from system properties, with defaults.
package kd.bos.workflow.engine;

public class WfConfigurationUtil {

    public static int getDevopsIndicatorRetentionDays() {
        return Integer.getInteger("wf.devops.indicator.retentiondays", 2);
    }
}
