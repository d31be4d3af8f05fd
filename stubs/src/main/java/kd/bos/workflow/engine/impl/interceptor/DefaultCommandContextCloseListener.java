// Stand-in for the host platform's DefaultCommandContextCloseListener: a named listener that does nothing.
package kd.bos.workflow.engine.impl.interceptor;

public class DefaultCommandContextCloseListener implements CommandContextCloseListener {
    private final String name;

    public DefaultCommandContextCloseListener(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public void closed(CommandContext commandContext) {
    }
}
