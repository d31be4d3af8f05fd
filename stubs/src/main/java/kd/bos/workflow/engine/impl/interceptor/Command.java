// Stand-in for the host platform's Command.
package kd.bos.workflow.engine.impl.interceptor;

public interface Command<T> {

    T execute(CommandContext commandContext);
}
