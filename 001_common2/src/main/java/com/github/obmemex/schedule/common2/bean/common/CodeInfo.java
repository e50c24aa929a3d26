/*
 * Stores the settings of one sync job: a source table name and a target table name, column lists,
 * key strings, several switches with their paired values, and time field names. Its fields sit on
 * top of those inherited from CreateInfo, and a second CreateInfo held in target describes the
 * target side. Values go in only through setters and come out only through getters. The class runs
 * no checks and derives no field from another, so a switch and its paired string, such as
 * comparesj and comparesjValue, can disagree.
 */
package com.github.obmemex.schedule.common2.bean.common;

import java.util.Arrays;

public class CodeInfo extends CreateInfo {

    private String syncName;
    private String tableName;
    /**
     * Both arrays start empty, so their getters return a zero-length array, not null, until a
     * setter passes null. The setters keep the caller's array itself, so later changes to that
     * array show here.
     */
    private String[] columnNames=new String[0];
    private String[] customizeCols=new String[0];
    private String exemodel;

    /**
     * Kept as three separate strings; nothing in this class joins them or checks that they are
     * set.
     */
    private String sqlselect;
    private String sqlfrom;
    private String sqlwhere;
    /**
     * These primitive booleans are false when never set, unlike TimerParam's boxed fields, so an
     * unset switch cannot be told apart from one set to false.
     */
    private boolean page;
    private boolean batch;
    private boolean gxsjc;
    private boolean pkReplace;
    /**
     * Not tied to gxsjc: it keeps whatever was set even while that switch is false.
     */
    private String gxsjcValue;
    private String minsj;
    private boolean comparesj;
    /**
     * comparesjValue and targetComparesjValue are stored apart from each other and from comparesj;
     * none is filled from another.
     */
    private String comparesjValue;
    private String targetComparesjValue;

    private String targetTable;
    private String syncMode;
    /**
     * pk and targetpk are single strings here, whereas Column marks key columns with a boolean;
     * this class does not split or check them.
     */
    private String pk;
    private String targetpk;

    private boolean dateFormat;

    /**
     * A CreateInfo separate from the one this object inherits. It stays null until setTarget is
     * called, and toString prints it through its own toString.
     */
    private CreateInfo target;

    private boolean timeOrder;
    private boolean rksj;

    private String insertTime;
    private String updateTime;

    public String[] getCustomizeCols() {
        return customizeCols;
    }

    public void setCustomizeCols(String[] customizeCols) {
        this.customizeCols = customizeCols;
    }

    public String[] getColumnNames() {
        return columnNames;
    }

    public void setColumnNames(String[] columnNames) {
        this.columnNames = columnNames;
    }

    public String getExemodel() {
        return exemodel;
    }

    public void setExemodel(String exemodel) {
        this.exemodel = exemodel;
    }

    public String getTableName() {
        return tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    public String getTargetTable() {
        return targetTable;
    }

    public void setTargetTable(String targetTable) {
        this.targetTable = targetTable;
    }

    public String getSyncMode() {
        return syncMode;
    }

    public void setSyncMode(String syncMode) {
        this.syncMode = syncMode;
    }

    public String getPk() {
        return pk;
    }

    public void setPk(String pk) {
        this.pk = pk;
    }

    public String getTargetpk() {
        return targetpk;
    }

    public void setTargetpk(String targetpk) {
        this.targetpk = targetpk;
    }

    public boolean isDateFormat() {
        return dateFormat;
    }

    public void setDateFormat(boolean dateFormat) {
        this.dateFormat = dateFormat;
    }

    public String getSqlselect() {
        return sqlselect;
    }

    public void setSqlselect(String sqlselect) {
        this.sqlselect = sqlselect;
    }

    public String getSqlfrom() {
        return sqlfrom;
    }

    public void setSqlfrom(String sqlfrom) {
        this.sqlfrom = sqlfrom;
    }

    public String getSqlwhere() {
        return sqlwhere;
    }

    public void setSqlwhere(String sqlwhere) {
        this.sqlwhere = sqlwhere;
    }

    public String getSyncName() {
        return syncName;
    }

    public void setSyncName(String syncName) {
        this.syncName = syncName;
    }

    public CreateInfo getTarget() {
        return target;
    }

    public void setTarget(CreateInfo target) {
        this.target = target;
    }

    public String getTargetComparesjValue() {
        return targetComparesjValue;
    }

    public void setTargetComparesjValue(String targetComparesjValue) {
        this.targetComparesjValue = targetComparesjValue;
    }

    public String getMinsj() {
        return minsj;
    }

    public void setMinsj(String minsj) {
        this.minsj = minsj;
    }

    public boolean isPkReplace() {
        return pkReplace;
    }

    public void setPkReplace(boolean pkReplace) {
        this.pkReplace = pkReplace;
    }

    public boolean isPage() {
        return page;
    }

    public void setPage(boolean page) {
        this.page = page;
    }

    public boolean isBatch() {
        return batch;
    }

    public void setBatch(boolean batch) {
        this.batch = batch;
    }

    public boolean isGxsjc() {
        return gxsjc;
    }

    public void setGxsjc(boolean gxsjc) {
        this.gxsjc = gxsjc;
    }

    public String getGxsjcValue() {
        return gxsjcValue;
    }

    public void setGxsjcValue(String gxsjcValue) {
        this.gxsjcValue = gxsjcValue;
    }

    public boolean isComparesj() {
        return comparesj;
    }

    public void setComparesj(boolean comparesj) {
        this.comparesj = comparesj;
    }

    public String getComparesjValue() {
        return comparesjValue;
    }

    public void setComparesjValue(String comparesjValue) {
        this.comparesjValue = comparesjValue;
    }

    /**
     * getTimeOrder and isTimeOrder both return the same field, so a lookup by either accessor
     * style finds it.
     */
    public boolean getTimeOrder() {
        return timeOrder;
    }

    public boolean isTimeOrder() {
        return timeOrder;
    }

    public void setTimeOrder(boolean timeOrder) {
        this.timeOrder = timeOrder;
    }

    public boolean isRksj() {
        return rksj;
    }

    public void setRksj(boolean rksj) {
        this.rksj = rksj;
    }

    public String getInsertTime() {
        return insertTime;
    }

    public void setInsertTime(String insertTime) {
        this.insertTime = insertTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    /**
     * Does not call super.toString(), so inherited CreateInfo fields are not printed.
     * customizeCols is also left out, and columnNames prints through Arrays.toString.
     */
    @Override
    public String toString() {
        return "CodeInfo{" +
                "syncName='" + syncName + '\'' +
                ", tableName='" + tableName + '\'' +
                ", columnNames=" + Arrays.toString(columnNames) +
                ", exemodel='" + exemodel + '\'' +
                ", sqlselect='" + sqlselect + '\'' +
                ", sqlfrom='" + sqlfrom + '\'' +
                ", sqlwhere='" + sqlwhere + '\'' +
                ", page=" + page +
                ", batch=" + batch +
                ", gxsjc=" + gxsjc +
                ", pkReplace=" + pkReplace +
                ", gxsjcValue='" + gxsjcValue + '\'' +
                ", minsj='" + minsj + '\'' +
                ", comparesj=" + comparesj +
                ", comparesjValue='" + comparesjValue + '\'' +
                ", targetComparesjValue='" + targetComparesjValue + '\'' +
                ", targetTable='" + targetTable + '\'' +
                ", syncMode='" + syncMode + '\'' +
                ", pk='" + pk + '\'' +
                ", targetpk='" + targetpk + '\'' +
                ", dateFormat=" + dateFormat +
                ", target=" + target +
                ", timeOrder=" + timeOrder +
                ", rksj=" + rksj +
                ", insertTime='" + insertTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
