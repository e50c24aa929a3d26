/*
 * Plain holder filled through setters: a status code with its message, plus the rows read, each
 * row a map from column name to value. The field imp_time keeps its underscore, so its accessors
 * are getImp_time and setImp_time.
 */
package com.github.obmemex.schedule.common2.bean;

import java.util.List;
import java.util.Map;

/**
 * The reply of a one-time read: code 200 means OK, imp_time is the next window start.
 */
public class ResultData {

    private int code;
    private String msg;
    private String imp_time;
    private List<Map<String, Object>> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getImp_time() {
        return imp_time;
    }

    public void setImp_time(String imp_time) {
        this.imp_time = imp_time;
    }

    public List<Map<String, Object>> getData() {
        return data;
    }

    public void setData(List<Map<String, Object>> data) {
        this.data = data;
    }
}
