package com.github.obmemex.schedule.common2.factory.dialect.impl;

/**
 * PostgreSQL source statements: paging is "OFFSET ? LIMIT ?", bound as (offset, size).
 */
public class PostgresGenSqlDialect extends MysqlGenSqlDialect {

    @Override
    protected String page(String sql) {
        return sql + " OFFSET ? LIMIT ?";
    }
}
