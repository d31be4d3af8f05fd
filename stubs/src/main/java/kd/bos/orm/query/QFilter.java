// Stand-in for the host platform's QFilter: one condition, turned into a parameterised WHERE clause.
package kd.bos.orm.query;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import kd.bos.db.DB;

/**
 * Holds one condition only, while the platform's QFilter can also join conditions with and or or.
 */
public class QFilter implements Serializable {
    private static final long serialVersionUID = 1L;

    private final String property;
    private final String cp;
    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp.trim().toLowerCase();
        this.value = value;
    }

    public String toSql(List<Object> params) {
        String column = DB.column(property);
        if ("in".equals(cp)) {
            Collection<?> values = value instanceof Collection ? (Collection<?>) value
                    : value instanceof Object[] ? Arrays.asList((Object[]) value) : List.of(value);
            if (values.isEmpty()) {
                return "1=0";
            }
            values.forEach(item -> params.add(DB.toDb(item)));
            return column + " in (" + "?,".repeat(values.size()).replaceAll(",$", "") + ")";
        }
        if (value == null) {
            return column + ("=".equals(cp) ? " is null" : " is not null");
        }
        params.add(DB.toDb(value));
        return column + " " + ("!=".equals(cp) ? "<>" : cp) + " ?";
    }
}
