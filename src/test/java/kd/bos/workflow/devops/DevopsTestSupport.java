package kd.bos.workflow.devops;

import kd.bos.db.DB;
import kd.bos.workflow.engine.impl.context.Context;
import kd.bos.workflow.engine.impl.interceptor.Command;

/**
 * Shared by the tests: runs a command as the host does, and empties tables between tests.
 */
public abstract class DevopsTestSupport {

    /**
     * Runs the command through the engine's command executor, so the command gets a command
     * context.
     */
    protected static <T> T run(Command<T> command) {
        return Context.getProcessEngineConfiguration().getCommandExecutor().execute(command);
    }

    /**
     * Deletes every row of each named table. The names go into the SQL as given.
     */
    protected static void clean(String... tables) {
        for (String table : tables) {
            DB.update("delete from " + table);
        }
    }
}
