// Stand-in for the host platform's EvtCacheHelper: expiring locks kept in memory.
package kd.bos.bec.engine.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EvtCacheHelper {
    private static final Map<String, Long> LOCKS = new ConcurrentHashMap<>();

    public static boolean existLockId(String type, String id) {
        Long expiry = LOCKS.get(type + "#" + id);
        return expiry != null && expiry > System.currentTimeMillis();
    }

    /** Takes the lock for the given seconds: answers 1 to the caller that takes it, 0 while it is held. */
    public static synchronized long putLockInc(String type, String id, int seconds) {
        if (existLockId(type, id)) {
            return 0L;
        }
        LOCKS.put(type + "#" + id, System.currentTimeMillis() + seconds * 1000L);
        return 1L;
    }

    public static void removeLockId(String type, String id) {
        LOCKS.remove(type + "#" + id);
    }
}
