package com.github.obmemex.schedule.common2.factory.dialect.impl;

import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;

/**
 * Oracle source statements: paging wraps the ordered query in ROWNUM bounds, bound as (last row,
 * row before the page).
 */
public class OracleGenSqlDialect extends MysqlGenSqlDialect {

    @Override
    protected String page(String sql) {
        return "SELECT * FROM (SELECT t.*, ROWNUM rn FROM (" + sql + ") t WHERE ROWNUM <= ?) WHERE rn > ?";
    }

    @Override
    public PageIndex limit(int page, int size) {
        return PageIndex.oracle(page, size);
    }
}
