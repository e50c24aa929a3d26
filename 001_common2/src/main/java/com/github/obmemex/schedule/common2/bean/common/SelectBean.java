package com.github.obmemex.schedule.common2.bean.common;

/**
 * The select, from and where parts of a source query, each holding its own keyword.
 */
public class SelectBean {

    private String select;
    private String from;
    private String where;

    public SelectBean(String select, String from, String where) {
        this.select = select;
        this.from = from;
        this.where = where;
    }

    /**
     * Appends sqlTail after the where part.
     */
    public void add(String sqlTail) {
        where = where + sqlTail;
    }

    public String toLimit() {
        return select + from + where;
    }

    public String getSelect() {
        return select;
    }

    public String getFrom() {
        return from;
    }

    public String getWhere() {
        return where;
    }
}
