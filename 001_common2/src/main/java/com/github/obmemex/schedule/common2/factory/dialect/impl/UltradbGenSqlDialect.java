package com.github.obmemex.schedule.common2.factory.dialect.impl;

/**
 * Ultradb source statements: the same as MySQL's, including "LIMIT ?,?" paging.
 */
public class UltradbGenSqlDialect extends MysqlGenSqlDialect {
}
