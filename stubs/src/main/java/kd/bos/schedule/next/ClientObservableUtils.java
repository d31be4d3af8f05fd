// Stand-in for the host platform's ClientObservableUtils: the executors registered with the scheduler.
package kd.bos.schedule.next;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.schedule.api.ExecutorServerInfo;

public class ClientObservableUtils {
    private static final List<ExecutorServerInfo> EXECUTORS = new CopyOnWriteArrayList<>();

    public static void register(ExecutorServerInfo executor) {
        EXECUTORS.add(executor);
    }

    public static List<ExecutorServerInfo> queryExecutorServerStatus() {
        return new ArrayList<>(EXECUTORS);
    }
}
