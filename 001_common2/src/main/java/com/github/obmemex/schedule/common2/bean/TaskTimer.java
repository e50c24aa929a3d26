/*
 * Mutable record of one schedule, read and written through plain getters and setters; its only
 * behaviour is getParamJson. That method parses the param text with fastjson into a TimerParam and
 * falls back to a fresh TimerParam when the parse yields null, so it never returns null. The
 * numeric fields batch, size and beforeHour default to 0 and open1 to false until set; every other
 * field is a String that stays null.
 */
package com.github.obmemex.schedule.common2.bean;

import com.alibaba.fastjson.JSONObject;

/**
 * One schedule (guiyjz_schedule). Times are 'yyyy-MM-dd HH:mm:ss' text; param is the JSON of a TimerParam.
 */
public class TaskTimer {

    private String id;
    private String app;
    private String timerpackage;
    private String name;
    private String tigger;
    private String jobType;
    private String time;
    private String jobDesc;
    private String tiggerGroup;
    private String jobGroup;
    /**
     * Both status and state are held as text, unlike TaskInfo's int state, so compare them with
     * equals and not with ==.
     */
    private String status;
    private String state;
    /**
     * These read 0 when never set, so any code that uses them as a divisor or a loop step has to
     * handle 0.
     */
    private int batch;
    private int size;
    private int beforeHour;
    private String startTime;
    private String endTime;
    private String nextFireTime;
    private String previousFireTime;
    private String binding;
    private String tableId;
    /**
     * Raw JSON text that getParamJson parses on every call with nothing cached, so a setParam
     * followed by getParamJson sees the new text, and each call returns a separate TimerParam.
     */
    private String param;
    private String bean;
    /**
     * A primitive boolean whose getter takes the isOpen1 form; it reads false until set.
     */
    private boolean open1;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getApp() {
        return app;
    }

    public void setApp(String app) {
        this.app = app;
    }

    public String getTimerpackage() {
        return timerpackage;
    }

    public void setTimerpackage(String timerpackage) {
        this.timerpackage = timerpackage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTigger() {
        return tigger;
    }

    public void setTigger(String tigger) {
        this.tigger = tigger;
    }

    public String getJobType() {
        return jobType;
    }

    public void setJobType(String jobType) {
        this.jobType = jobType;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getJobDesc() {
        return jobDesc;
    }

    public void setJobDesc(String jobDesc) {
        this.jobDesc = jobDesc;
    }

    public String getTiggerGroup() {
        return tiggerGroup;
    }

    public void setTiggerGroup(String tiggerGroup) {
        this.tiggerGroup = tiggerGroup;
    }

    public String getJobGroup() {
        return jobGroup;
    }

    public void setJobGroup(String jobGroup) {
        this.jobGroup = jobGroup;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public int getBatch() {
        return batch;
    }

    public void setBatch(int batch) {
        this.batch = batch;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public int getBeforeHour() {
        return beforeHour;
    }

    public void setBeforeHour(int beforeHour) {
        this.beforeHour = beforeHour;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getNextFireTime() {
        return nextFireTime;
    }

    public void setNextFireTime(String nextFireTime) {
        this.nextFireTime = nextFireTime;
    }

    public String getPreviousFireTime() {
        return previousFireTime;
    }

    public void setPreviousFireTime(String previousFireTime) {
        this.previousFireTime = previousFireTime;
    }

    public String getBinding() {
        return binding;
    }

    public void setBinding(String binding) {
        this.binding = binding;
    }

    public String getTableId() {
        return tableId;
    }

    public void setTableId(String tableId) {
        this.tableId = tableId;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getBean() {
        return bean;
    }

    public void setBean(String bean) {
        this.bean = bean;
    }

    public boolean isOpen1() {
        return open1;
    }

    public void setOpen1(boolean open1) {
        this.open1 = open1;
    }

    /**
     * Parses param; an empty param gives a new TimerParam with its defaults.
     */
    public TimerParam getParamJson() {
        // fastjson returns null for null text, which the next line turns into defaults; malformed
        // JSON makes parseObject throw, and that exception is not caught here.
        TimerParam timerParam = JSONObject.parseObject(param, TimerParam.class);
        return timerParam == null ? new TimerParam() : timerParam;
    }
}
