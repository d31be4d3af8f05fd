// Stand-in for the host platform's WfDBUtils: batched statements on the current transaction.
package kd.bos.workflow.engine;

import java.util.List;

import kd.bos.db.DB;

public class WfDBUtils {

    /** Runs the statement once for each parameter row and answers the rows affected. */
    public static int executeBatch(String sql, List<Object[]> params, int batchSize) {
        int affected = 0;
        for (Object[] row : params) {
            affected += DB.update(sql, row);
        }
        return affected;
    }

    /** Runs the statement with its one "in (?)" expanded to batchSize ids at a time. */
    public static void executeBatchDeleteByIn(String sql, List<Object> ids, int batchSize, boolean flag) {
        for (int from = 0; from < ids.size(); from += batchSize) {
            List<Object> part = ids.subList(from, Math.min(ids.size(), from + batchSize));
            String marks = "?,".repeat(part.size()).replaceAll(",$", "");
            DB.update(sql.replaceFirst("(?i)in\\s*\\(\\s*\\?\\s*\\)", "in (" + marks + ")"), part.toArray());
        }
    }
}
