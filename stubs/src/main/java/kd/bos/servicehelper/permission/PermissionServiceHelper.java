// Stand-in for the host platform's PermissionServiceHelper: answers from the grants the host gave; none given answers no.
package kd.bos.servicehelper.permission;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PermissionServiceHelper {
    private static final Set<List<Object>> GRANTS = ConcurrentHashMap.newKeySet();

    public static void grant(long userId, String appId, String entityNumber, String permItemId) {
        GRANTS.add(List.of(userId, appId, entityNumber, permItemId));
    }

    public static boolean checkPermission(long userId, String appId, String entityNumber, String permItemId) {
        return GRANTS.contains(List.of(userId, appId, entityNumber, permItemId));
    }
}
