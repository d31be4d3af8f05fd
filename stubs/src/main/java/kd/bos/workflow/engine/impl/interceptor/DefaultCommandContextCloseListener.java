// Stand-in for the host platform's DefaultCommandContextCloseListener: a named listener that does nothing.
package kd.bos.workflow.engine.impl.interceptor;

public class DefaultCommandContextCloseListener implements CommandContextCloseListener {

    public DefaultCommandContextCloseListener(String name) {
    }

    @Override
    public void closed(CommandContext commandContext) {
    }
}
