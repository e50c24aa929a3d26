/*
 * Holds a key of one or more columns. Each column is a Primary object, stored in a map keyed by
 * its column name at add time, plus a list that keeps the order in which columns were added.
 * Static factories build a key from argument pairs, a single value or a map. Accessors that take
 * no key argument act on the first column added; the keyed ones look up the map. values() and
 * uuid() walk the list, so column order shapes their output, while equals and hashCode compare
 * only the map.
 */
package com.github.obmemex.schedule.common2.bean;

import com.github.obmemex.core.util.StrUtil;
import com.github.obmemex.core.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrimaryKey {

    /**
     * The key is whatever getColumnName() returned when add ran. Renaming a column later through
     * columnName(String) changes the Primary but does not re-key this map or the list.
     */
    private Map<String,Primary> primaryMap=new HashMap();
    private List<String> primaryList=new ArrayList<>();


    /**
     * A repeated column name replaces the map entry but is appended to the list again, so values()
     * and uuid() then read that entry twice.
     */
    public void add(Primary primary){
        primaryMap.put(primary.getColumnName(),primary);
        primaryList.add(primary.getColumnName());
    }

    /**
     * Takes alternating pairs for Primary's two-argument constructor. For example,
     * ("id","ID","code","CODE") yields two columns in that order. Null, fewer than two arguments,
     * or an odd count such as three all return null instead of throwing.
     */
    public static PrimaryKey createPrimaryKey(String ...info){
        if(info!=null&&info.length>=2){
            int length=info.length;
            if(length%2==0){
                PrimaryKey primaryKey=new PrimaryKey();
                for (int i = 0; i <length; i+=2) {
                    Primary primary=new Primary(info[i],info[i+1]);
                    primaryKey.add(primary);
                }
                return primaryKey;
            }else {
                return null;
            }
        }
        return null;
    }

    public static PrimaryKey createDefaultPrimaryKey(String columnName,String name){
        PrimaryKey primaryKey=new PrimaryKey();
        primaryKey.add(new Primary(columnName,name));
        return primaryKey;
    }

    /**
     * Builds a one-column key from Primary's single-argument constructor; the Object overload
     * below first converts through StringUtil.valueOf.
     */
    public static PrimaryKey createDefaultPrimaryValue(String value){
        PrimaryKey primaryKey=new PrimaryKey();
        primaryKey.add(new Primary(value));
        return primaryKey;
    }

    public static PrimaryKey createDefaultPrimaryValue(Object value){
        return createDefaultPrimaryValue(StringUtil.valueOf(value));
    }

    // 参数按 列名、值 成对传入
    public static PrimaryKey createDefaultPrimaryNameValue(String ...info){
        // Follows the same null, too-short and odd-count rules as createPrimaryKey(String...). The
        // second item of each pair goes to the third constructor argument, with null passed in the
        // middle.
        if(info!=null&&info.length>=2){
            int length=info.length;
            if(length%2==0){
                PrimaryKey primaryKey=new PrimaryKey();
                for (int i = 0; i <length; i+=2) {
                    Primary primary=new Primary(info[i],null,info[i+1]);
                    primaryKey.add(primary);
                }
                return primaryKey;
            }else {
                return null;
            }
        }
        return null;
    }

    /**
     * Every keyless accessor needs at least one column added, or primaryList.get(0) throws
     * IndexOutOfBoundsException. After this rename, the first column is still found, but
     * get(newName) returns null.
     */
    public void columnName(String columnName){
        primaryMap.get(primaryList.get(0)).setColumnName(columnName);
    }

    private void name(String name){
        primaryMap.get(primaryList.get(0)).setName(name);
    }



    public void value(String value){
        primaryMap.get(primaryList.get(0)).setValue(value);
    }

    public void value(Object value){
        primaryMap.get(primaryList.get(0)).setValue(StringUtil.valueOf(value));
    }

    public String value() {
        return primaryMap.get(primaryList.get(0)).getValue();
    }

    public String columnName(){
        return primaryMap.get(primaryList.get(0)).getColumnName();
    }

    public String name(){
        return primaryMap.get(primaryList.get(0)).getName();
    }

    /**
     * An unknown key returns null here, and the getName, getColumnName and getValue variants below
     * then fail with NullPointerException.
     */
    public Primary get(String key){
        return primaryMap.get(key);
    }

    public String getName(String key){
        return StringUtil.valueOf(primaryMap.get(key).getName());
    }

    public String getColumnName(String key){
        return StringUtil.valueOf(primaryMap.get(key).getColumnName());
    }

    public String getValue(String key){
        return StringUtil.valueOf(primaryMap.get(key).getValue());
    }




    /**
     * Each entry becomes a column, with the key as the first constructor argument and the value as
     * the third. Column order follows the given map's iteration order, which for a HashMap is
     * unspecified and so changes values() and uuid().
     */
    public static PrimaryKey createPrimaryKey(Map<String, String> param) {
        PrimaryKey primaryKey=new PrimaryKey();
        for (Map.Entry<String, String> entry : param.entrySet()) {
            Primary primary=new Primary(entry.getKey(),null,entry.getValue());
            primaryKey.add(primary);
        }
        return primaryKey;
    }

    /**
     * Returns a new map from each column name to its name, read from the Primary objects
     * themselves, so a column renamed through columnName(String) appears under its new name.
     */
    public Map<String, String> primaryMap() {
        Map<String, String> map=new HashMap<>();
        for (Primary primary : primaryMap.values()) {
            map.put(primary.getColumnName(),primary.getName());
        }
        return map;
    }

    @Override
    public String toString() {
        return "PrimaryKey{" +
                "primaryMap=" + primaryMap +
                ", primaryList=" + primaryList +
                '}';
    }

    /**
     * Appends each column value in list order, with no separator, before handing the string to
     * StrUtil.encryptByMD5. The same values in a different column order give a different result.
     */
    public String uuid() {
        StringBuilder sb=new StringBuilder();
        for (String col : primaryList) {
            sb.append(primaryMap.get(col).getValue());
        }
        return StrUtil.encryptByMD5(sb.toString());
    }

    @Override
    public boolean equals(Object o) {
        // The list order is not compared, so keys holding the same entries added in different
        // orders are equal yet can differ in uuid() and values().
        if (this == o) return true;
        if (!(o instanceof PrimaryKey)) return false;
        PrimaryKey that = (PrimaryKey) o;
        return primaryMap.equals(that.primaryMap);
    }

    @Override
    public int hashCode() {
        return primaryMap.hashCode();
    }

    /**
     * Returns each column's raw getValue() in list order, without the StringUtil.valueOf
     * conversion that getValue(String) applies.
     */
    public Object[] values() {
        Object[] vars=new Object[primaryList.size()];
        int i=0;
        for (String col : primaryList) {
            vars[i]=primaryMap.get(col).getValue();
            i++;
        }
        return vars;
    }
}
