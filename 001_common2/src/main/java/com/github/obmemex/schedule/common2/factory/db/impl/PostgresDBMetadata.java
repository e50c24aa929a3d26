/*
 * Supplies PostgreSQL catalog queries: tables and views are filtered by owning role, and columns
 * and primary keys are read from information_schema joined to pg_class so that column comments can
 * be fetched. Column queries are limited to the public schema and bind the table name first.
 * setColumnStmt binds only that name, matching the single placeholder in selectColumns. checkSql
 * limits the check query to one row, and every column type maps to String.
 */
package com.github.obmemex.schedule.common2.factory.db.impl;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;

import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Map;

public class PostgresDBMetadata extends DBMetadata {
    @Override
    public String selectTables() {
        // The parameter is the role that owns the table (tableowner), not a schema name.
        return "SELECT tablename as TABLE_NAME FROM pg_tables where tableowner=?";
    }

    @Override
    public String selectViewColumns() {
        return selectColumns();
    }

    @Override
    public String selectViews() {
        // Same as selectTables, but for views through viewowner.
        return "SELECT viewname as TABLE_NAME FROM pg_views where viewowner=?";
    }

    /**
     * Also limited to schema 'public' and to columns listed in a PRIMARY KEY constraint of the
     * same schema and table, in ordinal order.
     */
    @Override
    public String selectPk() {
        // The key columns of selectColumns (COLUMN_NAME quoted to keep its case): the table name,
        // then its owning role as for the table list.
        return " SELECT " +
                " col.column_name as \"COLUMN_NAME\", " +
                " col.udt_name AS DATA_TYPE, " +
                " col.character_maximum_length as DATA_LENGTH, " +
                " col_description ( c.oid, col.ordinal_position ) AS COMMENT " +
                " FROM " +
                " information_schema.COLUMNS AS col " +
                " LEFT JOIN pg_namespace ns ON ns.nspname = col.table_schema " +
                " LEFT JOIN pg_class c ON col.table_name = c.relname " +
                " AND c.relnamespace = ns.oid " +
                " WHERE " +
                " col.table_schema = 'public' " +
                " AND col.table_name = ? " +
                " AND pg_get_userbyid ( c.relowner ) = ? " +
                " AND col.column_name IN ( SELECT kcu.column_name FROM information_schema.table_constraints tc " +
                " JOIN information_schema.key_column_usage kcu ON kcu.constraint_name = tc.constraint_name " +
                " AND kcu.table_schema = tc.table_schema WHERE tc.constraint_type = 'PRIMARY KEY' " +
                " AND tc.table_schema = col.table_schema AND tc.table_name = col.table_name ) " +
                " ORDER BY " +
                " col.table_schema, " +
                " col.table_name, " +
                " col.ordinal_position ";
    }

    @Override
    public String selectColumns() {
        // Takes one placeholder, the table name; the LEFT JOINs keep a column row even without a
        // pg_class match, in which case col_description yields null for COMMENT.
        return " SELECT " +
                " col.column_name as COLUMN_NAME, " +
                " col.udt_name AS DATA_TYPE, " +
                " col.character_maximum_length as DATA_LENGTH, " +
                " col_description ( c.oid, col.ordinal_position ) AS COMMENT " +
                " FROM " +
                " information_schema.COLUMNS AS col " +
                " LEFT JOIN pg_namespace ns ON ns.nspname = col.table_schema " +
                " LEFT JOIN pg_class c ON col.table_name = c.relname " +
                " AND c.relnamespace = ns.oid " +
                " WHERE " +
                " col.table_schema = 'public' " +
                " AND col.table_name = ? " +
                " ORDER BY " +
                " col.table_schema, " +
                " col.table_name, " +
                " col.ordinal_position ";
    }

    @Override
    public SelectBean checkSql(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        SelectBean sql = super.checkSql(sqlselect, sqlfrom, sqlwhere);
        // " LIMIT 1" is appended to the SelectBean built by the shared checkSql.
        sql.add(" LIMIT 1");
        return sql;
    }

    @Override
    public void setColumnStmt(PreparedStatement stmt, String tableName, String owner) throws SQLException {
        // The owner is ignored because selectColumns has one placeholder; setting a second index
        // would make the driver throw SQLException.
        stmt.setString(1, tableName);
    }

    @Override
    public String toJavaType(Map<String, Object> map) {
        String typeStr = "String";
        // The uppercased type is only logged; every column maps to "String".
        String type = StringUtil.valueOf(map.get("DATA_TYPE")).toUpperCase();
        logger.info("postgres type " + type);
        return typeStr;
    }
}
