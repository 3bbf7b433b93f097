// Stand-in of the host platform (kd.bos): a plain working replacement, not the platform itself.
package kd.bos.db;

import java.io.InputStream;
import java.net.URL;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;

/**
 * One H2 in-memory database for every route; SQL runs as written. At first use it runs every
 * "schema.sql" resource on the class path (statements end with ';').
 */
public class DB {
    private static Connection connection;

    private static synchronized Connection connection() throws SQLException {
        if (connection == null) {
            Connection created = DriverManager.getConnection("jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1");
            try (Statement statement = created.createStatement()) {
                Enumeration<URL> resources = DB.class.getClassLoader().getResources("schema.sql");
                while (resources.hasMoreElements()) {
                    try (InputStream in = resources.nextElement().openStream()) {
                        for (String sql : new Scanner(in, "UTF-8").useDelimiter("\\A").next().split(";")) {
                            if (!sql.trim().isEmpty()) {
                                statement.execute(sql);
                            }
                        }
                    }
                }
            } catch (java.io.IOException e) {
                throw new SQLException(e);
            }
            connection = created;
        }
        return connection;
    }

    public static <T> T query(DBRoute route, String sql, ResultSetHandler<T> handler) {
        return query(route, sql, new SqlParameter[0], handler);
    }

    public static <T> T query(DBRoute route, String sql, SqlParameter[] params, ResultSetHandler<T> handler) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                statement.setObject(i + 1, params[i].getValue());
            }
            try (ResultSet resultSet = statement.executeQuery()) {
                return handler.handle(resultSet);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The algo key and route are ignored, and every row is read at once with its column labels
     * lowercased, whereas the platform queries the database the route names.
     */
    public static DataSet queryDataSet(String algoKey, DBRoute route, String sql) {
        return query(route, sql, resultSet -> {
            ResultSetMetaData meta = resultSet.getMetaData();
            List<Row> rows = new ArrayList<>();
            while (resultSet.next()) {
                Map<String, Object> values = new LinkedHashMap<>();
                for (int i = 1; i <= meta.getColumnCount(); i++) {
                    values.put(meta.getColumnLabel(i).toLowerCase(), resultSet.getObject(i));
                }
                rows.add(new Row(values));
            }
            return new DataSet(rows);
        });
    }

    /**
     * Here too the route is ignored, whereas the platform runs the SQL against the routed
     * database; one trailing semicolon is stripped first.
     */
    public static boolean execute(DBRoute route, String sql) {
        try (Statement statement = connection().createStatement()) {
            return statement.execute(sql.trim().replaceAll(";$", ""));
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    public static int[] executeBatch(DBRoute route, String sql, List<Object[]> paramsList) {
        try (PreparedStatement statement = connection().prepareStatement(sql)) {
            for (Object[] params : paramsList) {
                for (int i = 0; i < params.length; i++) {
                    statement.setObject(i + 1, params[i]);
                }
                statement.addBatch();
            }
            return statement.executeBatch();
        } catch (SQLException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
