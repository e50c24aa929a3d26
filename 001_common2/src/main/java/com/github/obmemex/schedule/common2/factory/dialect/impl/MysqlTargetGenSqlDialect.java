package com.github.obmemex.schedule.common2.factory.dialect.impl;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;

/**
 * MySQL target statements; the other target dialects extend it and change what differs. Key
 * conditions follow targetpk order.
 */
public class MysqlTargetGenSqlDialect extends TargetGenSqlDialect {

    @Override
    public String has() {
        return "SELECT COUNT(1) FROM " + targetTable + " WHERE " + pkWhere();
    }

    /**
     * The update columns first, then the key.
     */
    @Override
    public String update() {
        return "UPDATE " + targetTable + " SET " + updateColumns() + " WHERE " + pkWhere();
    }

    @Override
    public String delete() {
        return deleteIn() + " WHERE " + pkWhere();
    }

    /**
     * The insert columns in list order.
     */
    @Override
    public String insert() {
        StringBuilder keys = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (Column column : columns) {
            if (column.isInsert1()) {
                keys.append(',').append(column.getKey1());
                values.append(",?");
            }
        }
        return "INSERT INTO " + targetTable + "(" + keys.substring(1) + ") VALUES(" + values.substring(1) + ")";
    }

    /**
     * A time table counts the window "col > ? AND col <= ?" of the target compare column.
     */
    @Override
    public String total() {
        return "SELECT COUNT(1) FROM " + targetTable + (gxsjc ? " WHERE " + targetComparesj + " > ? AND " + targetComparesj + " <= ?" : "");
    }

    @Override
    public String allList() {
        return "SELECT * FROM " + targetTable;
    }

    @Override
    public String one() {
        return allList() + " WHERE " + pkWhere();
    }

    /**
     * The writer appends " WHERE pk IN(...)".
     */
    @Override
    public String deleteIn() {
        return "DELETE FROM " + targetTable;
    }

    @Override
    public String in() {
        return "SELECT " + getPk() + " FROM " + targetTable + " WHERE " + getPk() + " IN";
    }
}
