// Stand-in for the host platform's ExecutorServerInfo: a registered executor, whether it is started and since when.
package kd.bos.schedule.api;

public class ExecutorServerInfo {
    private final boolean started;
    private final long startTime;

    public ExecutorServerInfo(boolean started, long startTime) {
        this.started = started;
        this.startTime = startTime;
    }

    public boolean isStarted() {
        return started;
    }

    public long getStartTime() {
        return startTime;
    }
}
