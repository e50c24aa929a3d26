/*
 * Describes one table column as a mutable bean: its table and name, source and target data types,
 * length, default value, key flag, position and a set of per-column switches. The only logic is
 * value(), which reads this column's entry from a row map by name1; everything else is plain
 * getters and setters with defaults set on the fields.
 */
package com.github.obmemex.schedule.common2.bean.common;

import java.util.Map;

public class Column {


    private String id;
    private String table1;
    private String name1;
    private String sourceDataType;
    private String dataType;
    private String key1;
    private String defaultValue;
    /**
     * pk, state and index1 are false, 0 and 0 when never set.
     */
    private boolean pk;
    private int state;
    private int index1;
    /**
     * update1, select1, insert1 and checked start true, so a new Column is switched on for each
     * until a setter turns it off. gxsjc, compare and convertData start false.
     */
    private boolean update1=true;
    private boolean select1=true;
    private boolean insert1=true;
    private String common;
    private String dataLength;
    private boolean gxsjc=false;
    private boolean compare=false;
    private boolean checked=true;

    private boolean convertData=false;

    /**
     * sourceType and format start null, and toString does not print them.
     */
    private String sourceType;
    private String format;

    public String getSourceDataType() {
        return sourceDataType;
    }

    public void setSourceDataType(String sourceDataType) {
        this.sourceDataType = sourceDataType;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public boolean isGxsjc() {
        return gxsjc;
    }

    public void setGxsjc(boolean gxsjc) {
        this.gxsjc = gxsjc;
    }

    public boolean isCompare() {
        return compare;
    }

    public void setCompare(boolean compare) {
        this.compare = compare;
    }

    public int getIndex1() {
        return index1;
    }

    public void setIndex1(int index1) {
        this.index1 = index1;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCommon() {
        return common;
    }

    public void setCommon(String common) {
        this.common = common;
    }

    public String getDataLength() {
        return dataLength;
    }

    public void setDataLength(String dataLength) {
        this.dataLength = dataLength;
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(String defaultValue) {
        this.defaultValue = defaultValue;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getTable1() {
        return table1;
    }

    public void setTable1(String table1) {
        this.table1 = table1;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) {
        this.name1 = name1;
    }

    public String getKey1() {
        return key1;
    }

    public void setKey1(String key1) {
        this.key1 = key1;
    }

    public boolean isPk() {
        return pk;
    }

    public void setPk(boolean pk) {
        this.pk = pk;
    }

    public boolean isUpdate1() {
        return update1;
    }

    public void setUpdate1(boolean update1) {
        this.update1 = update1;
    }

    public boolean isSelect1() {
        return select1;
    }

    public void setSelect1(boolean select1) {
        this.select1 = select1;
    }

    public boolean isInsert1() {
        return insert1;
    }

    public void setInsert1(boolean insert1) {
        this.insert1 = insert1;
    }

    public boolean isConvertData() {
        return convertData;
    }

    public void setConvertData(boolean convertData) {
        this.convertData = convertData;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    /**
     * Looks up the row by the exact name1 string. For example, with name1 "id", the row {"id"=5}
     * gives 5, while {"ID"=5} gives null because case matters. A missing key and a stored null
     * both return null. With a null name1, the result depends on whether the given map accepts
     * null keys.
     */
    public Object value(Map<String,Object> data){
        return data.get(name1);
    }

    /**
     * Leaves out convertData, sourceType and format, so two columns that differ only in those
     * print the same text.
     */
    @Override
    public String toString() {
        return "Column{" +
                "id='" + id + '\'' +
                ", table1='" + table1 + '\'' +
                ", name1='" + name1 + '\'' +
                ", sourceDataType='" + sourceDataType + '\'' +
                ", dataType='" + dataType + '\'' +
                ", key1='" + key1 + '\'' +
                ", defaultValue='" + defaultValue + '\'' +
                ", pk=" + pk +
                ", state=" + state +
                ", index1=" + index1 +
                ", update1=" + update1 +
                ", select1=" + select1 +
                ", insert1=" + insert1 +
                ", common='" + common + '\'' +
                ", dataLength='" + dataLength + '\'' +
                ", gxsjc=" + gxsjc +
                ", compare=" + compare +
                ", checked=" + checked +
                '}';
    }


}
