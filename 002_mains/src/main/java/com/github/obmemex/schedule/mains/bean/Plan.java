/*
 * A plain bean for one plan row, with a getter and setter per field and no logic of its own.
 */
package com.github.obmemex.schedule.mains.bean;

import java.util.Date;

/**
 * One row of guiyjz_schedule_plan; bean is the schedule_bean of the schedule named by task. Dates
 * are 'yyyy-MM-dd HH:mm:ss' text.
 */
public class Plan {
    private String id;
    private String name;
    private String task;
    /**
     * This is a primitive int, so an unset state reads 0 rather than null.
     */
    private int state;
    private String dataStart;
    private String dataEnd;
    private String exe;
    private String cron;
    /**
     * Like count and size, this is a primitive that stays 0 until it is set.
     */
    private int hours;
    private int count;
    private int size;
    /**
     * createDate is the only field held as a java.util.Date; the plan's other dates are kept as
     * text.
     */
    private Date createDate;
    private String bean;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTask() {
        return task;
    }

    public void setTask(String task) {
        this.task = task;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getDataStart() {
        return dataStart;
    }

    public void setDataStart(String dataStart) {
        this.dataStart = dataStart;
    }

    public String getDataEnd() {
        return dataEnd;
    }

    public void setDataEnd(String dataEnd) {
        this.dataEnd = dataEnd;
    }

    public String getExe() {
        return exe;
    }

    public void setExe(String exe) {
        this.exe = exe;
    }

    public String getCron() {
        return cron;
    }

    public void setCron(String cron) {
        this.cron = cron;
    }

    public int getHours() {
        return hours;
    }

    public void setHours(int hours) {
        this.hours = hours;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public Date getCreateDate() {
        return createDate;
    }

    /**
     * The reference is stored as given, so a caller that later changes the same Date object
     * changes this plan too.
     */
    public void setCreateDate(Date createDate) {
        this.createDate = createDate;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }
}
