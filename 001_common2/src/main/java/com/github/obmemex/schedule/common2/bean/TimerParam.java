/*
 * Carries the settings of one scheduled run: a name and fire times as strings, page, size and
 * count numbers, two flags, a compare type and free-form extra values in a JSONObject. Getters for
 * the boxed fields pass the stored value to StringUtil together with a fixed fallback, while the
 * field itself stays as set, possibly null.
 */
package com.github.obmemex.schedule.common2.bean;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.util.StringUtil;

public class TimerParam {

    public JSONObject getOtherParam() {
        return otherParam;
    }

    public void setOtherParam(JSONObject otherParam) {
        this.otherParam = otherParam;
    }

    /**
     * Starts as an empty JSONObject, so getOtherParam() is non-null unless setOtherParam(null) was
     * called. The setter keeps the given object itself, so later changes to it show here.
     */
    private  JSONObject otherParam=new JSONObject();
    /**
     * Name and both fire times start as empty strings instead of null.
     */
    private String name="";
    private String previousFireTime="";
    private String nextFireTime="";

    /**
     * These fields are boxed so that null can mean unset. The fallbacks their getters pass are:
     * day false, exeDelete true, startPage 1, size 5000, each of the four count fields 5, batch 0
     * and deleteSize 1000.
     */
    private Boolean day;
    private Boolean exeDelete;
    private Integer startPage;
    private Integer size;
    private Integer deleteCount;
    private Integer selectCount;
    private Integer updateCount;
    private Integer insertCount;
    private Integer deleteSize;
    private Integer batch;

    /**
     * Starts as "all" and, unlike the boxed fields, is returned exactly as stored, so after
     * setCompareType(null) the getter returns null.
     */
    private String compareType="all";



    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPreviousFireTime() {
        return previousFireTime;
    }

    public void setPreviousFireTime(String previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    public String getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(String nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public String getCompareType() {
        return compareType;
    }

    public void setCompareType(String compareType) {
        this.compareType = compareType;
    }

    public Boolean getDay() {
        return StringUtil.booleanValueOf(day,false);
    }

    public void setDay(Boolean day) {
        this.day = day;
    }

    public Boolean getExeDelete() {
        return StringUtil.booleanValueOf(exeDelete,true);
    }

    public void setExeDelete(Boolean exeDelete) {
        this.exeDelete = exeDelete;
    }

    public Integer getSize() {
        return StringUtil.integerValueOf(size,5000);
    }

    public void setSize(Integer size) {
        this.size = size;
    }

    public Integer getStartPage() {
        return StringUtil.integerValueOf(startPage,1);
    }

    public void setStartPage(Integer startPage) {
        this.startPage = startPage;
    }

    public Integer getDeleteCount() {
        return StringUtil.integerValueOf(deleteCount,5);
    }

    public void setDeleteCount(Integer deleteCount) {
        this.deleteCount = deleteCount;
    }

    public Integer getSelectCount() {
        return StringUtil.integerValueOf(selectCount,5);
    }

    public void setSelectCount(Integer selectCount) {
        this.selectCount = selectCount;
    }

    public Integer getUpdateCount() {
        return StringUtil.integerValueOf(updateCount,5);
    }

    public void setUpdateCount(Integer updateCount) {
        this.updateCount = updateCount;
    }

    public Integer getInsertCount() {
        return StringUtil.integerValueOf(insertCount,5);
    }

    public void setInsertCount(Integer insertCount) {
        this.insertCount = insertCount;
    }

    public Integer getBatch() {
        return StringUtil.integerValueOf(batch,0);
    }

    public void setBatch(Integer batch) {
        this.batch = batch;
    }

    public Integer getDeleteSize() {
        return StringUtil.integerValueOf(deleteSize,1000);
    }

    public void setDeleteSize(Integer deleteSize) {
        this.deleteSize = deleteSize;
    }

    /**
     * Prints the raw fields, so unset values show as null rather than their getter fallbacks;
     * otherParam and deleteSize are not printed.
     */
    @Override
    public String toString() {
        return "TimerParam{" +
                "name='" + name + '\'' +
                ", previousFireTime='" + previousFireTime + '\'' +
                ", nextFireTime='" + nextFireTime + '\'' +
                ", day=" + day +
                ", startPage=" + startPage +
                ", exeDelete=" + exeDelete +
                ", deleteCount=" + deleteCount +
                ", selectCount=" + selectCount +
                ", updateCount=" + updateCount +
                ", insertCount=" + insertCount +
                ", batch=" + batch +
                ", compareType='" + compareType + '\'' +
                ", size=" + size +
                '}';
    }
}
