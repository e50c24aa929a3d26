package com.github.obmemex.schedule.common2.factory.dialect.impl;

/**
 * Ultradb target statements: rows are changed through ALTER TABLE mutations.
 */
public class UltradbTargetGenSqlDialect extends MysqlTargetGenSqlDialect {

    @Override
    public String update() {
        return "ALTER TABLE " + targetTable + " UPDATE " + updateColumns() + " WHERE " + pkWhere();
    }

    @Override
    public String deleteIn() {
        return "ALTER TABLE " + targetTable + " DELETE";
    }
}
