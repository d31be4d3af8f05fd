// Stand-in for the host platform's DB: the in-memory database under the data layer. Entity x is table
// t_x (or the name in devops-tables.properties), field f is column ff, the id is fid.
package kd.bos.db;

import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

import com.alibaba.fastjson.JSON;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.orm.query.QFilter;

public class DB {
    private static final String URL = "jdbc:h2:mem:devops;DB_CLOSE_DELAY=-1;LOCK_TIMEOUT=10000";
    private static final String[] SCRIPTS = {"host-schema.sql", "devops-schema.sql"};
    private static final Properties TABLES = new Properties();
    private static final Map<String, Set<String>> COLUMNS = new HashMap<>();
    private static final ThreadLocal<Deque<Connection>> TXS = ThreadLocal.withInitial(ArrayDeque::new);
    private static final AtomicLong IDS = new AtomicLong(System.currentTimeMillis());
    private static boolean ready;

    static {
        try (InputStream in = DB.class.getClassLoader().getResourceAsStream("devops-tables.properties")) {
            if (in != null) {
                TABLES.load(in);
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface Work<T> {
        T run(Connection connection) throws SQLException;
    }

    private static synchronized Connection open() throws SQLException {
        Connection connection = DriverManager.getConnection(URL, "sa", "");
        if (!ready) {
            try (Statement statement = connection.createStatement()) {
                for (String script : SCRIPTS) {
                    if (DB.class.getClassLoader().getResource(script) != null) {
                        statement.execute("RUNSCRIPT FROM 'classpath:/" + script + "'");
                    }
                }
            }
            ready = true;
        }
        return connection;
    }

    /** Opens a transaction of its own on this thread; the work of the thread goes to it until it ends. */
    public static void begin() {
        try {
            Connection connection = open();
            connection.setAutoCommit(false);
            TXS.get().push(connection);
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static void end(boolean commit) {
        try (Connection connection = TXS.get().pop()) {
            if (commit) {
                connection.commit();
            } else {
                connection.rollback();
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e);
        }
    }

    public static <T> T execute(Work<T> work) {
        try {
            Connection current = TXS.get().peek();
            if (current != null) {
                return work.run(current);
            }
            try (Connection own = open()) {
                return work.run(own);
            }
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static long genLongId() {
        return IDS.incrementAndGet();
    }

    public static String table(String entityName) {
        return TABLES.getProperty(entityName, "t_" + entityName);
    }

    public static String column(String field) {
        return "f" + field.trim().toLowerCase(Locale.ROOT);
    }

    public static Object toDb(Object value) {
        if (value instanceof ILocaleString) {
            return JSON.toJSONString(value);
        }
        if (value instanceof DynamicObject) {
            return ((DynamicObject) value).getPkValue();
        }
        return value instanceof Date && !(value instanceof Timestamp) ? new Timestamp(((Date) value).getTime()) : value;
    }

    public static int update(String sql, Object... params) {
        return execute(c -> {
            try (PreparedStatement statement = c.prepareStatement(sql)) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, toDb(params[i]));
                }
                return statement.executeUpdate();
            }
        });
    }

    public static List<DynamicObject> query(String entityName, String selectFields, QFilter[] filters, String orderBy, int limit) {
        List<String> fields = new ArrayList<>();
        fields.add("id");
        for (String field : selectFields == null ? new String[0] : selectFields.split(",")) {
            String name = field.trim().toLowerCase(Locale.ROOT);
            if (!name.isEmpty() && !fields.contains(name)) {
                fields.add(name);
            }
        }
        List<String> columns = new ArrayList<>();
        fields.forEach(field -> columns.add(column(field)));
        StringBuilder sql = new StringBuilder("select ").append(String.join(",", columns)).append(" from ").append(table(entityName));
        List<Object> params = new ArrayList<>();
        List<String> where = new ArrayList<>();
        for (QFilter filter : filters == null ? new QFilter[0] : filters) {
            if (filter != null) {
                where.add(filter.toSql(params));
            }
        }
        if (!where.isEmpty()) {
            sql.append(" where ").append(String.join(" and ", where));
        }
        if (orderBy != null && !orderBy.isBlank()) {
            List<String> orders = new ArrayList<>();
            for (String order : orderBy.split(",")) {
                String[] parts = order.trim().split("\\s+");
                orders.add(column(parts[0]) + (parts.length > 1 ? " " + parts[1] : ""));
            }
            sql.append(" order by ").append(String.join(",", orders));
        }
        if (limit > 0) {
            sql.append(" limit ").append(limit);
        }
        return execute(c -> {
            try (PreparedStatement statement = c.prepareStatement(sql.toString())) {
                for (int i = 0; i < params.size(); i++) {
                    statement.setObject(i + 1, params.get(i));
                }
                List<DynamicObject> rows = new ArrayList<>();
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        DynamicObject row = new DynamicObject(entityName);
                        for (int i = 0; i < fields.size(); i++) {
                            row.set(fields.get(i), rs.getObject(i + 1));
                        }
                        rows.add(row);
                    }
                }
                return rows;
            }
        });
    }

    /** Writes the fields of the row that are columns of its table: a new row when insert, else by its id. */
    public static void save(DynamicObject row, boolean insert) {
        String table = table(row.getEntityName());
        Set<String> known = columns(table);
        List<String> names = new ArrayList<>();
        List<Object> params = new ArrayList<>();
        row.getValues().forEach((field, value) -> {
            if (known.contains(column(field)) && (insert || !"id".equals(field))) {
                names.add(column(field));
                params.add(value);
            }
        });
        if (insert) {
            update("insert into " + table + " (" + String.join(",", names) + ") values (" + "?,".repeat(names.size()).replaceAll(",$", "") + ")", params.toArray());
        } else {
            params.add(row.getPkValue());
            update("update " + table + " set " + String.join("=?,", names) + "=? where fid=?", params.toArray());
        }
    }

    private static Set<String> columns(String table) {
        synchronized (COLUMNS) {
            return COLUMNS.computeIfAbsent(table, name -> execute(c -> {
                Set<String> names = new HashSet<>();
                try (ResultSet rs = c.getMetaData().getColumns(null, null, name.toUpperCase(Locale.ROOT), null)) {
                    while (rs.next()) {
                        names.add(rs.getString("COLUMN_NAME").toLowerCase(Locale.ROOT));
                    }
                }
                return names;
            }));
        }
    }
}
