package com.github.obmemex.schedule.common2.factory.dialect.impl;

/**
 * PostgreSQL target statements: the same as MySQL's.
 */
public class PostgresTargetGenSqlDialect extends MysqlTargetGenSqlDialect {
}
