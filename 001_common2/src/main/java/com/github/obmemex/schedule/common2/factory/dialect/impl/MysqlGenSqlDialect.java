package com.github.obmemex.schedule.common2.factory.dialect.impl;

import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;

/**
 * MySQL source statements; the other source dialects extend it and change what differs. A time
 * table adds "col > ? AND col <= ?" (window start, end) to the where, a paged table orders by the
 * key and adds two paging placeholders after them, bound from limit().
 */
public class MysqlGenSqlDialect extends GenSqlDialect {

    @Override
    public String total() {
        return count(gxsjcValue);
    }

    @Override
    public String list() {
        return list(gxsjcValue);
    }

    @Override
    public String compareTotal() {
        return count(comparesj);
    }

    @Override
    public String compareList() {
        return list(comparesj);
    }

    /**
     * Binds the source key values in pk order.
     */
    @Override
    public String one() {
        return baseSql.toLimit() + " AND " + pkWhere();
    }

    /**
     * The latest time after the bound start.
     */
    @Override
    public String max() {
        return "SELECT MAX(" + gxsjcValue + ") FROM (" + baseSql.toLimit() + " AND " + gxsjcValue + " > ?) t";
    }

    /**
     * Appends the paging clause to an ordered query.
     */
    protected String page(String sql) {
        return sql + " LIMIT ?,?";
    }

    private String window(String column) {
        return gxsjc ? " AND " + column + " > ? AND " + column + " <= ?" : "";
    }

    private String count(String column) {
        return "SELECT COUNT(1) FROM (" + baseSql.toLimit() + window(column) + ") t";
    }

    private String list(String column) {
        String sql = baseSql.toLimit() + window(column);
        return page ? page(sql + " ORDER BY " + pkOrder()) : sql;
    }
}
