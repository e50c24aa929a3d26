/*
 * Keeps named queues of rows, each row a column-to-value map, in one map keyed by queue name. The
 * constructor always creates the INSERT, UPDATE and DELETE queues first and then one queue per
 * extra key, refusing any name already present. Callers append rows through the add methods and
 * read the lists back through the getters. Clearing swaps in a fresh list instead of emptying the
 * old one, so lists handed out earlier keep their rows.
 */
package com.github.obmemex.schedule.common2.bean;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.log.LoggerManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class BatchList {
    public static final String INSERT="INSERT";
    public static final String UPDATE="UPDATE";
    public static final String DELETE="DELETE";
    private String name;
    /**
     * The three default queues are put here before any custom key, so the duplicate check below
     * also rejects their names.
     */
    private Map<String, List<Map<String, Object>>> object = new HashMap<>();
    private Exception exception;

    public BatchList(String[] keys, String name) throws SysException{
        this.name=name;
        object.put(INSERT, new ArrayList<Map<String, Object>>());
        object.put(UPDATE, new ArrayList<Map<String, Object>>());
        object.put(DELETE, new ArrayList<Map<String, Object>>());
        if(StringUtil.arrNotNull(keys)){
            for(String key:keys){
                // Checking before each put catches both a default name and a name repeated inside
                // keys: for {"A","A"} the first A is added and the second throws SysException, so
                // no object is returned.
                if(object.containsKey(key)){
                    throw new SysException("不能使用 默认关键字["+key+"]");
                }else {
                    object.put(key,new ArrayList<Map<String, Object>>());
                }
            }
        }
    }

    public void addInsert(List<Map<String, Object>> rows) throws Exception {
        object.get(INSERT).addAll(rows);
    }

    public void addInsert(Map<String, Object> row) throws Exception {
        object.get(INSERT).add(row);
    }

    public void addUpdate(List<Map<String, Object>> rows) throws Exception {
        object.get(UPDATE).addAll(rows);
    }

    public void addUpdate(Map<String, Object> row) throws Exception {
        object.get(UPDATE).add(row);
    }

    public void addDelete(List<Map<String, Object>> rows) throws Exception {
        object.get(DELETE).addAll(rows);
    }

    public void addDelete(Map<String, Object> row) throws Exception {
        object.get(DELETE).add(row);
    }

    /**
     * Only queues made by the constructor or by clearKey are accepted; an unknown key throws a
     * plain Exception instead of creating a queue.
     */
    public void add(String key,List<Map<String, Object>> rows) throws Exception {
        if(object.containsKey(key)){
                object.get(key).addAll(rows);
        }else {
            throw new Exception("未找到的队列 "+key);
        }

    }

    public void add(String key,Map<String, Object> row) throws Exception {
        if(object.containsKey(key)){
            object.get(key).add(row);
        }else {
            throw new Exception("未找到的队列 "+key);
        }
    }

    public Map getObject() {
        return object;
    }


    public List<Map<String, Object>> getInsert() {
        return object.get(INSERT);
    }

    public List<Map<String, Object>> getUpdate() {
        return object.get(UPDATE);
    }

    public List<Map<String, Object>> getDelete() {
        return object.get(DELETE);
    }

    /**
     * Returns null for a name that was never registered.
     */
    public List<Map<String, Object>> getKey(String key){
        return object.get(key);
    }

    /**
     * A new list is put instead of clearing the old one, so a list got earlier from getInsert
     * still holds its rows.
     */
    public void clearInsert() {
        object.put(INSERT, new ArrayList<Map<String, Object>>());
    }

    public void clearUpdate() {
        object.put(UPDATE, new ArrayList<Map<String, Object>>());
    }

    /**
     * With an unregistered key this adds it as a new empty queue, after which add accepts that
     * key.
     */
    public void clearKey(String key) {
        object.put(key, new ArrayList<Map<String, Object>>());
    }

    /**
     * Only stored; nothing in this class reads it.
     */
    public void setException(Exception e) {
        this.exception = e;
    }

    public Exception getException() {
        return exception;
    }

    public String getName() {
        return name;
    }

    public void clearAll() {
        // Putting into an existing key is not a structural change to the HashMap, so replacing
        // values while iterating keySet does not throw ConcurrentModificationException.
        for(String key:object.keySet()){
            object.put(key, new ArrayList<Map<String, Object>>());
            LoggerManager.info(name,"clear "+key+" complete !");
        }
    }

    /**
     * Stores the caller's list itself, so later addInsert calls append to that same list; a null
     * list makes them throw NullPointerException.
     */
    public void setInsert(List<Map<String, Object>> data) {
        object.put(INSERT,data);
    }

    public void setDelete(List<Map<String, Object>> data) {
        object.put(DELETE,data);
    }

    /**
     * Live key view of the map, so a queue added later by clearKey appears in it.
     */
    public Set<String> getNames() {
        return object.keySet();
    }
}
