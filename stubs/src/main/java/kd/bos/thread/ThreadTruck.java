// Stand-in for the host platform's ThreadTruck: values carried by the thread for one command run.
package kd.bos.thread;

import java.util.HashMap;
import java.util.Map;

public class ThreadTruck {
    private static final ThreadLocal<Map<Object, Object>> VALUES = ThreadLocal.withInitial(HashMap::new);

    public static void put(Object key, Object value) {
        VALUES.get().put(key, value);
    }

    public static Object get(Object key) {
        return VALUES.get().get(key);
    }

    public static void clear() {
        VALUES.remove();
    }
}
