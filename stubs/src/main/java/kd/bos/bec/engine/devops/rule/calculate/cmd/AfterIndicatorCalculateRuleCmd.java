// Stand-in for the host platform's AfterIndicatorCalculateRuleCmd: records each day it is asked to compute.
package kd.bos.bec.engine.devops.rule.calculate.cmd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.workflow.engine.impl.interceptor.Command;
import kd.bos.workflow.engine.impl.interceptor.CommandContext;

public class AfterIndicatorCalculateRuleCmd implements Command<Void> {
    public static final List<String> COMPUTED_DAYS = new CopyOnWriteArrayList<>();

    private final String day;

    public AfterIndicatorCalculateRuleCmd(String day) {
        this.day = day;
    }

    @Override
    public Void execute(CommandContext commandContext) {
        COMPUTED_DAYS.add(day);
        return null;
    }
}
