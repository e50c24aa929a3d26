/*
 * Supplies metadata queries against system.tables and system.columns, using owner as the database
 * name. It builds a DBCP pooled DataSource from dbInfo. The table and view queries add a
 * database=? filter only when owner is set. No primary-key query is offered, and every column type
 * maps to String.
 */
package com.github.obmemex.schedule.common2.factory.db.impl;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StrUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.bean.DataSourceBean;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;

import java.util.Map;

import javax.sql.DataSource;

public class UltradbDBMetadata extends DBMetadata {
    @Override
    public String selectTables() {
        // With owner null or empty there is no placeholder; otherwise one parameter, the database,
        // must be bound.
        return "select name as TABLE_NAME from system.tables where 1=1  " + (StringUtil.isNull(owner) ? "" : " and database=? ") + " order by name";
    }

    @Override
    public String selectViewColumns() {
        return selectColumns();
    }

    @Override
    public String selectViews() {
        // Same filter as selectTables, limited to entries whose engine is 'View'.
        return "select name AS TABLE_NAME from system.tables where 1=1  " + (StringUtil.isNull(owner) ? "" : " and database=? ") + " and engine='View' order by name";
    }

    public String dbKey() {
        // The key is the MD5 of driver, url, username and password joined with no separator.
        return StrUtil.encryptByMD5(dbInfo.getDriver() + dbInfo.getUrl() + dbInfo.getUsername() + dbInfo.getPassword());
    }

    @Override
    public String selectPk() {
        // An empty string: no primary-key lookup is offered for this store.
        return "";
    }

    @Override
    public String selectColumns() {
        // Parameters are the table name, then the database; DATA_LENGTH is always the constant 0.
        return "select name as COLUMN_NAME,type as DATA_TYPE,0 as DATA_LENGTH,remarks as COMMENT from system.columns where table=? and database=?";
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
    public DataSource dataSource() {
        // The log shows driver, url, username, type and database name, with asterisks in place of
        // the password.
        logger.info("1.d={},u={},u={},p={},t={},n={}",dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),"******",dbInfo.getType(),dbInfo.getDbName());
        // The param JSON is parsed into a DataSourceBean, which carries the pool settings handed
        // to createDbcpDataSource.
        DataSourceBean dataSourceBean = JSONObject.parseObject(dbInfo.getParam(), DataSourceBean.class);
        return JdbcDao.createDbcpDataSource(dbInfo.getDriver(), dbInfo.getUrl(), dbInfo.getUsername(), dbInfo.getPassword(), dataSourceBean);
    }

    @Override
    public String toJavaType(Map<String, Object> map) {
        String typeStr = "String";
        // The uppercased type is not used; every column maps to "String".
        String type = StringUtil.valueOf(map.get("DATA_TYPE")).toUpperCase();
        return typeStr;
    }
}
