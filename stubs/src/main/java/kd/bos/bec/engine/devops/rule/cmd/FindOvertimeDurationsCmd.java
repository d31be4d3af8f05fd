// Stand-in for the host platform's FindOvertimeDurationsCmd: the overtime thresholds set in "bec.devops.overtimedurations" (comma-separated).
package kd.bos.bec.engine.devops.rule.cmd;

import java.util.ArrayList;
import java.util.List;

import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class FindOvertimeDurationsCmd implements Command<List<Long>> {

    @Override
    public List<Long> execute(CommandContext commandContext) {
        List<Long> durations = new ArrayList<>();
        for (String duration : System.getProperty("bec.devops.overtimedurations", "60,300").split(",")) {
            if (!duration.isBlank()) {
                durations.add(Long.valueOf(duration.trim()));
            }
        }
        return durations;
    }
}
