// Stand-in for the host platform's WfUtils: emptiness checks, text helpers and the operation log.
package kd.bos.workflow.engine;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class WfUtils {
    /** The operation log: entity, operation and message of each entry. */
    public static final List<String[]> LOGS = new ArrayList<>();

    public static void addLog(String entityNumber, String operation, String message) {
        LOGS.add(new String[]{entityNumber, operation, message});
    }

    /** Null, a blank string, an empty collection, map or multi-language text are empty. */
    public static boolean isEmpty(Object value) {
        if (value instanceof Map) {
            return ((Map<?, ?>) value).isEmpty() || ((Map<?, ?>) value).values().stream().allMatch(WfUtils::isEmpty);
        }
        if (value instanceof Collection) {
            return ((Collection<?>) value).isEmpty();
        }
        return value == null || value.toString().isBlank();
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    public static boolean isEmptyForCollection(Collection<?> values) {
        return values == null || values.isEmpty();
    }

    public static boolean isNotEmptyForCollection(Collection<?> values) {
        return !isEmptyForCollection(values);
    }

    public static boolean isNotEmptyForMap(Map<?, ?> values) {
        return values != null && !values.isEmpty();
    }

    /** Cuts the text to at most length characters. */
    public static String substring(String value, int length, String encoding) {
        return value == null || value.length() <= length ? value : value.substring(0, length);
    }

    public static String getExceptionStacktrace(Throwable e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
