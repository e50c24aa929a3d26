package com.github.obmemex.schedule.common2.factory.dialect.impl;

/**
 * Oracle target statements: the same as MySQL's.
 */
public class OracleTargetGenSqlDialect extends MysqlTargetGenSqlDialect {
}
