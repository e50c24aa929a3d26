/*
 * Holds one key column of a row as text and gives it value equality over all three fields, so
 * instances behave alike in hash maps and sets when their fields match. The three-argument
 * constructor turns any value into text through StringUtil.valueOf. The one-argument form leaves
 * both names null, and the two-argument form leaves the value null.
 */
package com.github.obmemex.schedule.common2.bean;

import com.github.obmemex.core.util.StringUtil;

import java.util.Objects;

/**
 * One key column: the column name, its name and its value, the value held as text.
 */
public class Primary {

    private String columnName;
    private String name;
    private String value;

    public Primary(String value) {
        this.value = value;
    }

    public Primary(String columnName, String name) {
        this.columnName = columnName;
        this.name = name;
    }

    public Primary(String columnName, String name, Object value) {
        this(columnName, name);
        // The value is kept only as text, so equals and hashCode later compare this text form and
        // not the original object.
        this.value = StringUtil.valueOf(value);
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Primary)) return false;
        Primary that = (Primary) o;
        // All three fields take part, null-safe through Objects.equals, so a key made by the
        // one-argument constructor equals another only if that one's names are null too.
        return Objects.equals(columnName, that.columnName) && Objects.equals(name, that.name) && Objects.equals(value, that.value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(columnName, name, value);
    }

    @Override
    public String toString() {
        return "Primary{" +
                "columnName='" + columnName + '\'' +
                ", name='" + name + '\'' +
                ", value='" + value + '\'' +
                '}';
    }
}
