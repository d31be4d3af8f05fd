// Stand-in for the host platform's StringUtils: null or blank text checks on any value.
package kd.bos.dataentity.utils;

public class StringUtils {

    public static boolean isBlank(Object value) {
        return value == null || value.toString().isBlank();
    }

    public static boolean isNotBlank(Object value) {
        return !isBlank(value);
    }
}
