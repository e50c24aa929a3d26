/*
 * Supplies MySQL information_schema queries for tables, views, primary keys and columns, each
 * binding the schema name as a parameter. It wraps the shared checkSql so that the check query
 * returns at most one row, and it maps every column type to String.
 */
package com.github.obmemex.schedule.common2.factory.db.impl;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StrUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;

import java.util.Map;

public class MysqlDBMetadata extends DBMetadata {
    @Override
    public String selectTables() {
        // Binds one parameter, the schema, and sorts by name; without a TABLE_TYPE filter, views
        // are listed too.
        return "select table_name from information_schema.tables where table_schema=? ORDER BY table_name" ;

    }

    @Override
    public String selectViewColumns() {
        return selectColumns();
    }

    @Override
    public String selectViews() {
        return "select table_name from information_schema.tables where table_schema=? and TABLE_TYPE='VIEW' ORDER BY table_name" ;
    }

    public String dbKey() {
        return  StrUtil.encryptByMD5(dbInfo.getDriver() + dbInfo.getUrl() + dbInfo.getUsername() + dbInfo.getPassword());
    }

    @Override
    public String selectPk() {
        // Parameters are the table name, then the schema; MySQL names the primary key constraint
        // PRIMARY.
        return "SELECT COLUMN_NAME,TABLE_NAME,TABLE_SCHEMA FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE WHERE TABLE_NAME=? and TABLE_SCHEMA=? AND CONSTRAINT_NAME='PRIMARY'";
    }

    @Override
    public String selectColumns() {
        // COLUMN_TYPE is the full declared type, for example "varchar(64)", returned as
        // DATA_LENGTH, while DATA_TYPE holds only the base name "varchar".
        return "select COLUMN_NAME AS COLUMN_NAME,DATA_TYPE AS DATA_TYPE,COLUMN_TYPE AS DATA_LENGTH,COLUMN_COMMENT AS COMMENTS from information_schema.columns WHERE TABLE_NAME=? and TABLE_SCHEMA=?";
    }

    @Override
    public DbInfo getDbInfo() {
        return dbInfo;
    }

    @Override
    public SelectBean checkSql(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        SelectBean sql = super.checkSql(sqlselect, sqlfrom, sqlwhere);
        // " LIMIT 1" is appended to the SelectBean built by the shared checkSql.
        sql.add(" LIMIT 1");
        return sql;
    }

    @Override
    public String toJavaType(Map<String, Object> map) {
        String typeStr = "String";
        // The uppercased type is only logged; every column maps to "String".
        String type = StringUtil.valueOf(map.get("DATA_TYPE")).toUpperCase();
        logger.info("mysql type "+type);
        return typeStr;
    }
}
