// Stand-in for the host platform's Log.
package kd.bos.logging;

public interface Log {

    void warn(String message);

    void error(String message);
}
