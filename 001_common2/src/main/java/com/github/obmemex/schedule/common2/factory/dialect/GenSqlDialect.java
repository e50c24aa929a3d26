/*
 * Source-side SQL dialect base: init reads a CodeInfo or a Table plus connection info into baseSql
 * and the key, paging, time and compare settings. In "sql" sync mode baseSql comes from separate
 * select, from and where parts; otherwise it selects * from the owner-qualified table. pkWhere and
 * pkOrder derive a bind-parameter filter and a comma-separated column list from the
 * comma-separated key. Subclasses supply the SQL strings for the abstract methods.
 */
package com.github.obmemex.schedule.common2.factory.dialect;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.CodeInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;

public abstract class GenSqlDialect extends DateFormat {

    /**
     * Built by init and serialized by getBaseSql.
     */
    protected SelectBean baseSql;
    /**
     * Comma-separated key columns; pkWhere, pkOrder and oneKey read it, so init must run first.
     */
    private String pk;
    protected String gxsjcValue;
    protected boolean gxsjc;
    protected String comparesj;
    protected boolean page;
    private boolean timeOrder;

    public void init(CodeInfo createInfo, DbInfo dbInfo) throws SysException {
        if ("sql".equals(createInfo.getSyncMode())) {
            baseSql = getBase(createInfo.getSqlselect(), createInfo.getSqlfrom(), createInfo.getSqlwhere());
        } else {
            // StringUtil.valueOf chooses between the task's owner and the connection's owner for
            // the schema prefix.
            String owner = StringUtil.valueOf(createInfo.getOwner(), dbInfo.getOwner());
            baseSql = getBase("*", tableName(createInfo.getTableName(), owner), "");
        }
        this.gxsjcValue = createInfo.getGxsjcValue();
        this.gxsjc = createInfo.isGxsjc();
        this.pk = createInfo.getPk();
        this.comparesj = createInfo.getComparesjValue();
        this.page = createInfo.isPage();
        this.timeOrder = createInfo.getTimeOrder();
    }

    public void init(Table table, DbInfo dbInfo) throws SysException {
        if ("sql".equals(table.getSyncMode())) {
            // The custom SQL is stored as a JSON object with "select", "from" and "where" keys; a
            // missing key reaches getBase as null.
            JSONObject selectBean = JSONObject.parseObject(table.getTableSql());
            baseSql = getBase(selectBean.getString("select"), selectBean.getString("from"), selectBean.getString("where"));
        } else {
            String owner = StringUtil.valueOf(table.getOwner(), dbInfo.getOwner());
            baseSql = getBase("*", tableName(table.getTn(), owner), "");
        }
        this.gxsjcValue = table.getGxsjcValue();
        this.gxsjc = table.isGxsjc();
        this.pk = table.getPk();
        this.comparesj = table.getComparesjValue();
        this.page = table.isPage();
        this.timeOrder = table.isTimeOrder();
    }

    /**
     * Does nothing; only the two-argument init methods fill the fields.
     */
    public void init(Table table) {

    }

    private String tableName(String tableName, String owner) {
        // An owner "S" with table "T" gives "S.T", with the owner's case kept; an empty owner
        // gives the bare name.
        return (StringUtil.isNull(owner) ? "" : owner + ".") + tableName;
    }

    public SelectBean getBase(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        return DBMetadata.sql(sqlselect, sqlfrom, sqlwhere);
    }

    public String pkWhere() {
        String[] pks = pk.split(",");
        StringBuilder sb = new StringBuilder();
        for (String p : pks) {
            sb.append(" AND ").append(p).append(" = ? ");
        }
        // Each key adds " AND k = ? ", then the first four characters drop the leading " AND". For
        // "A,B" the result is " A = ?  AND B = ? " with one leading space.
        return sb.delete(0, 4).toString();
    }

    public String pkOne() {
        return "1";
    }

    public String oneKey() {
        return pk;
    }

    public String pkOrder() {
        String[] pks = pk.split(",");
        StringBuilder sb = new StringBuilder();
        if (timeOrder) {
            sb.append(",").append(this.gxsjcValue);
        }
        for (String p : pks) {
            sb.append(",").append(p);
        }
        // Every entry gets a leading comma and the first comma is removed. With timeOrder on,
        // gxsjcValue "T" and key "A,B", the result is "T,A,B"; with it off, the result is "A,B".
        return sb.deleteCharAt(0).toString();
    }

    public String getPk() {
        return pk;
    }

    /**
     * Subclasses supply these SQL strings and can read the protected fields set by init.
     */
    public abstract String total();

    public abstract String list();

    public abstract String compareTotal();

    public abstract String compareList();

    public abstract String one();

    public abstract String max();

    public String getBaseSql() {
        return JSONObject.toJSONString(baseSql);
    }


    /**
     * Manual check of the pkWhere loop; prints " UID = ?  AND UUID = ?  AND SDF = ? ".
     */
    public static void main(String[] args) {
        String[] pks = "UID,UUID,SDF".split(",");
        StringBuilder sb = new StringBuilder();
        for (String p : pks) {
            sb.append(" AND ").append(p).append(" = ? ");
        }
        sb.toString();
        System.out.println(sb.delete(0, 4));

    }
}
