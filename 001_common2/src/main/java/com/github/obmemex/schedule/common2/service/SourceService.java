/*
 * Runs a subclass's queries against the JdbcDao that LocalContext holds at call time. Subclasses
 * supply six SQL strings, and the public methods pair each one with parameters given as an array,
 * a single object or none. Overloads without a results array pass this class as the QueryCallBack,
 * so rows are built by addMap, keyed by column label; overloads with a results array leave row
 * mapping to JdbcDao. No state is kept between calls.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.schedule.common2.factory.LocalContext;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;

public abstract class SourceService implements QueryCallBack {

    /**
     * Runs selectOneSql with array parameters, turning the row into a map through addMap.
     */
    public Map<String, Object> selectOne(Object[] params) throws Exception {
        String sql = selectOneSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.selectOne(sql, params, this);
    }

    /**
     * Same query with the parameters given as one string.
     */
    public Map<String, Object> selectOne(String params) throws Exception {
        String sql = selectOneSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.selectOne(sql, params, this);
    }

    /**
     * Giving a results array hands row mapping to JdbcDao instead of addMap.
     */
    public Map<String, Object> selectOne(Object[] params, String[] results) throws Exception {
        String sql = selectOneSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.selectOne(sql, params, results);
    }

    public Map<String, Object> selectOne(String params, String[] results) throws Exception {
        String sql = selectOneSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.selectOne(sql, params, results);
    }


    public List<Map<String, Object>> selectData(Object[] params) throws Exception {
        String sql = selectDataSql();
        return list(sql, params);
    }

    public List<Map<String, Object>> selectData() throws Exception {
        String sql = selectDataSql();

        return list(sql);
    }

    /**
     * A single value goes to the DAO's Object overload; a variable typed as Object still lands
     * here even if it holds an array.
     */
    public List<Map<String, Object>> selectData(Object params) throws Exception {
        String sql = selectDataSql();
        return list(sql, params);
    }

    /**
     * Comparison queries mirror selectData but use selectCompareDataSql.
     */
    public List<Map<String, Object>> selectCompareData(Object[] params) throws Exception {
        String sql = selectCompareDataSql();
        return list(sql, params);
    }

    public List<Map<String, Object>> selectCompareData(Object params) throws Exception {
        String sql = selectCompareDataSql();
        return list(sql, params);
    }

    public List<Map<String, Object>> selectCompareData() throws Exception {
        String sql = selectCompareDataSql();
        return list(sql);
    }


    /**
     * Reads the single integer produced by totalSql.
     */
    public int total(Object[] params) throws Exception {
        String sql = totalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql, params);
    }

    public int total(Object params) throws Exception {
        String sql = totalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql, params);
    }

    public int total() throws Exception {
        String sql = totalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql);
    }

    /**
     * Reads the count for the comparison query, parallel to total.
     */
    public int compareTotal(Object[] params) throws Exception {
        String sql = compareTotalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql, params);
    }

    public int compareTotal(Object params) throws Exception {
        String sql = compareTotalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql, params);
    }

    public int compareTotal() throws Exception {
        String sql = compareTotalSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getIntValue(sql);
    }


    /**
     * The three protected list methods pass this as the row callback, so rows come back keyed by
     * column label.
     */
    protected List<Map<String, Object>> list(String sql, Object[] params) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, params, this);
    }

    protected List<Map<String, Object>> list(String sql, Object params) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, params, this);
    }

    protected List<Map<String, Object>> list(String sql) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, this);
    }


    /**
     * The public list methods take any SQL and let JdbcDao map rows by the given results array.
     */
    public List<Map<String, Object>> list(String sql, Object[] params, String[] results) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, params, results);
    }

    public List<Map<String, Object>> list(String sql, Object params, String[] results) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, params, results);
    }

    public List<Map<String, Object>> list(String sql, String[] results) throws Exception {
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.executeQuery(sql, results);
    }

    /**
     * The start value is wrapped as the only bind parameter, so maxSql must have exactly one
     * placeholder.
     */
    public Object max(Object start) throws Exception {
        String sql = maxSql();
        JdbcDao jdbcDao = jdbcDao();
        return jdbcDao.getObject(sql, new Object[]{start});
    }


    /**
     * Each SQL hook is called again on every query rather than cached.
     */
    public abstract String selectDataSql();

    public abstract String totalSql();

    public abstract String maxSql();

    public abstract String selectOneSql();

    public abstract String compareTotalSql();

    public abstract String selectCompareDataSql();


    /**
     * Fetched afresh for every call; subclasses may override it to query another source.
     */
    protected JdbcDao jdbcDao() throws Exception {
        return LocalContext.getJdbcDao();
    }

    @Override
    public void addMap(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd, int size) throws Exception {

        // JDBC columns are numbered from 1, so the loop runs to size inclusive.
        for (int i = 1; i <= size; i++) {
            String name = rsmd.getColumnLabel(i);
            // Reading by label means two columns sharing a label both give the first match's
            // value, and the map ends up with one entry for them.
            Object obj = rs.getObject(name);
            map.put(name, obj);
        }
    }

}
