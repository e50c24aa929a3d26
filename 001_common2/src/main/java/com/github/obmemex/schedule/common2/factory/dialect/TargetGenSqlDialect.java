/*
 * Target-side SQL dialect base: init stores the column list, the owner-qualified target table, the
 * comma-separated target key and the paging, time-order and compare-column settings, taken from
 * either a CodeInfo or a Table. Subclasses supply SQL strings through the abstract methods. The
 * shared helpers build the key filter, the ordering list and the update SET list from that state.
 * The owner prefix is upper-cased here.
 */
package com.github.obmemex.schedule.common2.factory.dialect;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.CodeInfo;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Table;

import java.util.ArrayList;
import java.util.List;

public abstract class TargetGenSqlDialect extends DateFormat {


    protected String targetTable;
    /**
     * Held by reference from init and read by updateColumns on each call, so later changes to the
     * list show up.
     */
    protected List<Column> columns;
    protected String targetComparesj;
    /**
     * Comma-separated target key, null until init runs; pkWhere, pkOrder and getPk read it.
     */
    private String targetpk;
    protected boolean page;
    protected boolean gxsjc;
    private boolean timeOrder;

    /**
     * Does nothing; only the three-argument init methods fill the fields.
     */
    public void init(Table table) {

    }

    public void init(CodeInfo createInfo, DbInfo dbInfo, List<Column> columns) {
        this.columns = columns;
        this.targetpk = createInfo.getTargetpk();
        // StringUtil.valueOf picks between the owner in the task's target settings and the
        // connection's owner.
        String owner = StringUtil.valueOf(createInfo.getTarget().getOwner(), dbInfo.getOwner());
        this.targetTable = tableName(createInfo.getTargetTable(), owner);
        this.gxsjc = createInfo.isGxsjc();
        this.targetComparesj = createInfo.getTargetComparesjValue();
        this.page = createInfo.isPage();
        this.timeOrder = createInfo.getTimeOrder();
    }

    private String tableName(String tableName, String owner) {
        // Only the owner is upper-cased: owner "s" and table "t" give "S.t". An empty owner leaves
        // the bare table name.
        return (StringUtil.isNull(owner) ? "" : owner.toUpperCase() + ".") + tableName;
    }

    public void init(Table table, DbInfo dbInfo, List<Column> columns) {
        this.columns = columns;
        this.targetpk = table.getTargetpk();
        String owner = StringUtil.valueOf(table.getTargetOwner(), dbInfo.getOwner());
        this.targetTable = tableName(table.getTtn(), owner);
        this.gxsjc = table.isGxsjc();
        this.targetComparesj = table.getTargetComparesjValue();
        this.page = table.isPage();
        this.timeOrder = table.isTimeOrder();
    }

    public String getBase(String sql) throws SysException {
        // Returns the given SQL unchanged.
        return sql;
    }

    public String pkWhere() {
        String[] pks = targetpk.split(",");
        StringBuilder sb = new StringBuilder();
        for (String p : pks) {
            sb.append(" AND ").append(p).append(" = ? ");
        }
        // Same scheme as the source side: each key adds " AND k = ? " and the first four
        // characters are cut, so "A,B" gives " A = ?  AND B = ? ".
        return sb.delete(0, 4).toString();
    }

    public String pkOne() {
        return "1";
    }

    public String pkOrder() {
        String[] pks = targetpk.split(",");
        StringBuilder sb = new StringBuilder();
        // With timeOrder on, the target compare column leads the list: targetComparesj "T" and key
        // "A,B" give "T,A,B" once the leading comma is removed.
        if (timeOrder) {
            sb.append(",").append(this.targetComparesj);
        }
        for (String p : pks) {
            sb.append(",").append(p);
        }
        return sb.deleteCharAt(0).toString();
    }

    public String getPk() {
        return targetpk;
    }

    public abstract String has();

    public abstract String update();

    public abstract String delete();

    public abstract String insert();

    public abstract String total();

    public abstract String allList();

    public abstract String one();

    public abstract String deleteIn();

    public abstract String in();



    public String updateColumns() {
        String columnStr = "";
        for(int i = 0; i < columns.size(); i++) {
            Column column = columns.get(i);
            // Key columns and columns not marked for update are skipped, so the placeholders match
            // only the updatable non-key columns, in list order.
            if (!column.isPk() && column.isUpdate1()) {
                String key = column.getKey1();
                columnStr = columnStr + ", "+key+" = ?";
            }
        }

        // Cuts only the first comma, so keys "name" and "name1" give " name = ?, name1 = ?" with a
        // leading space. No updatable column gives "".
        return StringUtil.isNull(columnStr)?"": columnStr.substring(1);    }

    /**
     * Manual check of the updateColumns loop with two updatable columns and "," as the separator,
     * so it prints "name = ?,name1 = ?".
     */
    public static void main(String[] args) {
        List<Column> columns=new ArrayList<>();
        Column column=new Column();
        column.setPk(false);
        column.setKey1("name");
        column.setUpdate1(true);
        columns.add(column);
        Column column1=new Column();
        column1.setPk(false);
        column1.setKey1("name1");
        column1.setUpdate1(true);
        columns.add(column1);
        String columnStr = "";
        for(int i = 0; i < columns.size(); i++) {
            Column obj = columns.get(i);
            if (!obj.isPk()&& obj.isUpdate1()) {
                String key = obj.getKey1();
                columnStr = columnStr + "," +key+ " = ?";
            }
        }
        System.out.println( StringUtil.isNull(columnStr)?"":columnStr.substring(1));
    }
}
