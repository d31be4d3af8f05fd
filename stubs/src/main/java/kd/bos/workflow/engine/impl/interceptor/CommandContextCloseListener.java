// Stand-in for the host platform's CommandContextCloseListener.
package kd.bos.workflow.engine.impl.interceptor;

public interface CommandContextCloseListener {

    void closed(CommandContext commandContext);
}
