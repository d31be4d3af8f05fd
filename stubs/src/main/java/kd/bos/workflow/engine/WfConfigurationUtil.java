// Stand-in for the host platform's WfConfigurationUtil: settings read from system properties, with defaults.
package kd.bos.workflow.engine;

import java.util.ArrayList;
import java.util.List;

public class WfConfigurationUtil {

    public static int getDevopsIndicatorRetentionDays() {
        return Integer.getInteger("wf.devops.indicator.retentiondays", 2);
    }

    /** The workflow administrators' user ids, "wf.admin.userids" as "1,2". */
    public static List<Long> getWorkflowAdministrators() {
        List<Long> ids = new ArrayList<>();
        for (String id : System.getProperty("wf.admin.userids", "").split(",")) {
            if (!id.isBlank()) {
                ids.add(Long.valueOf(id.trim()));
            }
        }
        return ids;
    }
}
