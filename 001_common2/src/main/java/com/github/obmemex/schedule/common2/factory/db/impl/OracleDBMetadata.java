/*
 * Supplies Oracle data-dictionary queries over ALL_TABLES, ALL_VIEWS, ALL_CONSTRAINTS and
 * ALL_TAB_COLUMNS, and maps NUMBER and date types to Java type names. selectTables and selectViews
 * add an OWNER=? filter only when owner is set, so the number of parameters a caller binds depends
 * on that field.
 */
package com.github.obmemex.schedule.common2.factory.db.impl;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StrUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;

import java.util.Map;

public class OracleDBMetadata extends DBMetadata {
    @Override
    public String selectTables() {
        // With owner null or empty there is no placeholder and every table in ALL_TABLES is
        // listed; with owner "HR" one placeholder must be bound.
        return "SELECT TABLE_NAME AS TABLE_NAME FROM ALL_TABLES WHERE 1=1  " + (StringUtil.isNull(owner) ? "" : " AND OWNER=? ") + " ORDER BY TABLE_NAME";
    }

    @Override
    public String selectViewColumns() {
        return selectColumns();
    }

    @Override
    public String selectViews() {
        return "SELECT VIEW_NAME AS TABLE_NAME FROM ALL_VIEWS WHERE 1=1  " + (StringUtil.isNull(owner) ? "" : " AND OWNER=? ") + " ORDER BY VIEW_NAME";
    }

    public String dbKey() {
        return StrUtil.encryptByMD5(dbInfo.getDriver() + dbInfo.getUrl() + dbInfo.getUsername() + dbInfo.getPassword());
    }

    @Override
    public String selectPk() {
        // Parameters are the table name, then the owner; constraint type 'P' selects primary key
        // constraints.
        return "select COLUMN_NAME from  ALL_CONS_COLUMNS ACC,ALL_CONSTRAINTS AC  where AC.CONSTRAINT_NAME=ACC.CONSTRAINT_NAME AND AC.OWNER=ACC.OWNER and ACC.TABLE_NAME = ? AND  ACC.OWNER=?  and AC.CONSTRAINT_TYPE='P'";
    }

    @Override
    public String selectColumns() {
        // DATA_LENGTH is built as length(precision,scale), for example "22(10,2)"; because
        // Oracle's || treats NULL as empty, a column without precision gives "22(,)". Rows come in
        // COLUMN_ID order.
        return "SELECT T.COLUMN_NAME as COLUMN_NAME,T.DATA_TYPE as DATA_TYPE,T.DATA_LENGTH || '(' || T.DATA_PRECISION || ',' || T.DATA_SCALE || ')' as DATA_LENGTH,C.COMMENTS as COMMENTS,T.DATA_PRECISION AS DATA_PRECISION,T.DATA_SCALE AS DATA_SCALE  FROM ALL_TAB_COLUMNS T,ALL_COL_COMMENTS C WHERE C.COLUMN_NAME=T.COLUMN_NAME AND C.TABLE_NAME=T.TABLE_NAME AND C.OWNER=T.OWNER AND T.TABLE_NAME=?  AND T.OWNER=? ORDER BY T.COLUMN_ID";
    }

    @Override
    public DbInfo getDbInfo() {
        return dbInfo;
    }

    @Override
    public SelectBean checkSql(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        SelectBean sql = super.checkSql(sqlselect, sqlfrom, sqlwhere);
        // " AND ROWNUM=1" is appended to the SelectBean built by the shared checkSql.
        sql.add(" AND ROWNUM=1");
        return sql;
    }



    @Override
    public String toJavaType(Map<String, Object> map) {
        String typeStr = "String";
        String type = StringUtil.valueOf(map.get("DATA_TYPE")).toUpperCase();
        // A NUMBER with scale 2 becomes "Float" and with scale 0 becomes "Int"; an empty scale
        // leaves "String".
        if (type.indexOf("NUMBER") > -1) {
            String scale = StringUtil.valueOf(map.get("DATA_SCALE"));
            if (!"".equals(scale)) {
                // A scale that is not integer text makes parseInt throw NumberFormatException.
                int scaleValue = Integer.parseInt(scale);
                if (scaleValue > 0) {
                    typeStr = "Float";
                } else {
                    typeStr = "Int";
                }
            }
        }
        // Checked after the NUMBER branch, so this result wins; indexOf also matches forms such as
        // "TIMESTAMP(6)".
        if(type.indexOf("TIMESTAMP")>-1||type.indexOf("DATE")>-1){
            typeStr="Timestamp";
        }
        return typeStr;
    }

}
