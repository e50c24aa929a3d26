/* Stand-in for the maker's library com.github.obmemex.jdbc (not served by any registry). */
package com.github.obmemex.jdbc.dao;

import com.alibaba.druid.pool.DruidDataSource;
import com.github.obmemex.jdbc.bean.DataSourceBean;
import com.github.obmemex.jdbc.dao.callback.InsertCallBack;
import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.jdbc.dao.callback.UpdateCallBack;
import com.github.obmemex.jdbc.datasource.BasicDataSource;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import javax.sql.DataSource;

/**
 * Runs SQL with bound parameters over a data source, or over one open connection that it never
 * closes. Query rows are LinkedHashMaps of column label to value.
 */
public class JdbcDao {

    private static final QueryCallBack ALL = (rs, map, rsmd, size) -> row(rs, map, rsmd, false);

    private DataSource dataSource;
    private Connection connection;

    public JdbcDao() {
    }

    public JdbcDao(Connection connection) {
        this.connection = connection;
    }

    public DataSource getDataSource() {
        return dataSource;
    }

    public void setDataSource(DataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * A new connection from the data source (or the bound one); the caller closes it.
     */
    public Connection conn() throws SQLException {
        return connection != null ? connection : dataSource.getConnection();
    }

    public List<Map<String, Object>> executeQuery(String sql, Object[] params, QueryCallBack cb) throws Exception {
        return rows(sql, params, cb, Integer.MAX_VALUE);
    }

    public List<Map<String, Object>> executeQuery(String sql, Object param, QueryCallBack cb) throws Exception {
        return executeQuery(sql, new Object[]{param}, cb);
    }

    public List<Map<String, Object>> executeQuery(String sql, QueryCallBack cb) throws Exception {
        return executeQuery(sql, new Object[0], cb);
    }

    /**
     * Each row holds only the listed labels; null entries are skipped.
     */
    public List<Map<String, Object>> executeQuery(String sql, Object[] params, String[] results) throws Exception {
        return executeQuery(sql, params, labels(results));
    }

    public List<Map<String, Object>> executeQuery(String sql, Object param, String[] results) throws Exception {
        return executeQuery(sql, new Object[]{param}, results);
    }

    public List<Map<String, Object>> executeQuery(String sql, String[] results) throws Exception {
        return executeQuery(sql, new Object[0], results);
    }

    /**
     * The first row, or null when there is none.
     */
    public Map<String, Object> selectOne(String sql, Object... params) throws Exception {
        return selectOne(sql, params, ALL);
    }

    public Map<String, Object> selectOne(String sql, Object[] params, QueryCallBack cb) throws Exception {
        List<Map<String, Object>> list = rows(sql, params, cb, 1);
        return list.isEmpty() ? null : list.get(0);
    }

    public Map<String, Object> selectOne(String sql, Object param, QueryCallBack cb) throws Exception {
        return selectOne(sql, new Object[]{param}, cb);
    }

    public Map<String, Object> selectOne(String sql, Object[] params, String[] results) throws Exception {
        return selectOne(sql, params, labels(results));
    }

    public Map<String, Object> selectOne(String sql, Object param, String[] results) throws Exception {
        return selectOne(sql, new Object[]{param}, results);
    }

    /**
     * The first column of the first row as an int; 0 when there is no row or the value is null.
     */
    public int getIntValue(String sql, Object... params) throws Exception {
        Object value = getObject(sql, params);
        return value == null ? 0 : value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
    }

    /**
     * The first column of the first row, or null when there is no row.
     */
    public Object getObject(String sql, Object... params) throws Exception {
        return query(sql, params, rs -> rs.next() ? rs.getObject(1) : null);
    }

    public int insert(String sql, Map<String, Object> row, InsertCallBack cb) throws Exception {
        return update(sql, row, cb::setValues);
    }

    public int update(String sql, Map<String, Object> row, UpdateCallBack cb) throws Exception {
        Connection conn = conn();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            cb.setValues(ps, row);
            return ps.executeUpdate();
        } finally {
            release(conn);
        }
    }

    /**
     * All rows in one transaction, one batch entry per row; returns the number of rows.
     */
    public int executeInsert(String sql, List<Map<String, Object>> rows, InsertCallBack cb) throws Exception {
        return executeUpdate(sql, rows, cb::setValues);
    }

    public int executeUpdate(String sql, List<Map<String, Object>> rows, UpdateCallBack cb) throws Exception {
        Connection conn = conn();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            conn.setAutoCommit(false);
            for (Map<String, Object> row : rows) {
                cb.setValues(ps, row);
                ps.addBatch();
            }
            ps.executeBatch();
            conn.commit();
            return rows.size();
        } catch (Exception e) {
            rollback(conn);
            throw e;
        } finally {
            release(conn);
        }
    }

    /**
     * A Druid pool, initialised; a null bean means default settings.
     */
    public static DataSource createDataSource(String driver, String url, String user, String pwd, DataSourceBean bean) {
        DataSourceBean settings = bean == null ? new DataSourceBean() : bean;
        DruidDataSource ds = new DruidDataSource();
        ds.setDriverClassName(driver);
        ds.setUrl(url);
        ds.setUsername(user);
        ds.setPassword(pwd);
        ds.setInitialSize(settings.getInitialSize());
        ds.setMaxActive(settings.getMaxActive());
        ds.setMinIdle(settings.getMinIdle());
        ds.setMaxWait(settings.getMaxWait());
        ds.setValidationQuery(settings.getValidationQuery());
        ds.setTestOnBorrow(settings.isTestOnBorrow());
        ds.setTestWhileIdle(settings.isTestWhileIdle());
        try {
            ds.init();
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
        return ds;
    }

    /**
     * A DBCP pool; a null bean means default settings.
     */
    public static BasicDataSource createDbcpDataSource(String driver, String url, String user, String pwd, DataSourceBean bean) {
        DataSourceBean settings = bean == null ? new DataSourceBean() : bean;
        BasicDataSource ds = new BasicDataSource();
        ds.setDriverClassName(driver);
        ds.setUrl(url);
        ds.setUsername(user);
        ds.setPassword(pwd);
        ds.setInitialSize(settings.getInitialSize());
        ds.setMaxTotal(settings.getMaxActive());
        ds.setMinIdle(settings.getMinIdle());
        ds.setMaxWaitMillis(settings.getMaxWait());
        ds.setValidationQuery(settings.getValidationQuery());
        ds.setTestOnBorrow(settings.isTestOnBorrow());
        ds.setTestWhileIdle(settings.isTestWhileIdle());
        return ds;
    }

    public static Connection createConn(String driver, String url, String user, String pwd) throws Exception {
        Class.forName(driver);
        return DriverManager.getConnection(url, user, pwd);
    }

    public static void close(ResultSet rs, Statement stmt, Connection conn) {
        closeResultSet(rs);
        closeStmt(stmt);
        closeConn(conn);
    }

    public static void closeResultSet(ResultSet rs) {
        quiet(rs);
    }

    public static void closeStmt(Statement stmt) {
        quiet(stmt);
    }

    public static void closeConn(Connection conn) {
        quiet(conn);
    }

    public static void rollback(Connection conn) {
        try {
            if (conn != null) {
                conn.rollback();
            }
        } catch (SQLException ignored) {
        }
    }

    /**
     * Puts the next row (if any) into the map, label to value.
     */
    public static void addMap(ResultSet rs, Map<String, Object> map) throws SQLException {
        if (rs.next()) {
            row(rs, map, rs.getMetaData(), false);
        }
    }

    /**
     * Adds one map per row; upperCase turns the labels to upper case.
     */
    public static void addList(ResultSet rs, List<Map<String, Object>> list, boolean upperCase) throws SQLException {
        ResultSetMetaData rsmd = rs.getMetaData();
        while (rs.next()) {
            Map<String, Object> map = new LinkedHashMap<>();
            row(rs, map, rsmd, upperCase);
            list.add(map);
        }
    }

    private static void row(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd, boolean upperCase) throws SQLException {
        for (int i = 1; i <= rsmd.getColumnCount(); i++) {
            String label = rsmd.getColumnLabel(i);
            map.put(upperCase ? label.toUpperCase() : label, rs.getObject(i));
        }
    }

    private static QueryCallBack labels(String[] results) {
        return (rs, map, rsmd, size) -> {
            for (String label : results) {
                if (label != null) {
                    map.put(label, rs.getObject(label));
                }
            }
        };
    }

    private static void quiet(AutoCloseable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (Exception ignored) {
        }
    }

    private List<Map<String, Object>> rows(String sql, Object[] params, QueryCallBack cb, int max) throws Exception {
        return query(sql, params, rs -> {
            List<Map<String, Object>> list = new ArrayList<>();
            ResultSetMetaData rsmd = rs.getMetaData();
            while (list.size() < max && rs.next()) {
                Map<String, Object> map = new LinkedHashMap<>();
                cb.addMap(rs, map, rsmd, rsmd.getColumnCount());
                list.add(map);
            }
            return list;
        });
    }

    private <T> T query(String sql, Object[] params, Reader<T> reader) throws Exception {
        Connection conn = conn();
        try (PreparedStatement ps = conn.prepareStatement(sql)) {
            for (int i = 0; i < params.length; i++) {
                ps.setObject(i + 1, params[i]);
            }
            try (ResultSet rs = ps.executeQuery()) {
                return reader.read(rs);
            }
        } finally {
            release(conn);
        }
    }

    /**
     * Closes a connection unless it is the bound one.
     */
    private void release(Connection conn) {
        if (conn != connection) {
            closeConn(conn);
        }
    }

    private interface Reader<T> {
        T read(ResultSet rs) throws Exception;
    }
}
