package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.schedule.common2.bean.common.Column;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps a row by the columns: a result label matching a column's name1 (source) or key1 (target),
 * in any case, is put under name1; other labels are left out. The labels are resolved once, here,
 * not for every row.
 */
public class QueryCallBackImpl implements QueryCallBack {

    private final Map<String, Column> byLabel = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);

    public QueryCallBackImpl(List<Column> columns) {
        for (Column column : columns) {
            if (column.getName1() != null) byLabel.putIfAbsent(column.getName1(), column);
        }
        for (Column column : columns) {
            if (column.getKey1() != null) byLabel.putIfAbsent(column.getKey1(), column);
        }
    }

    @Override
    public void addMap(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd, int size) throws Exception {
        for (int i = 1; i <= size; i++) {
            Column column = byLabel.get(rsmd.getColumnLabel(i));
            if (column != null) {
                map.put(column.getName1(), rs.getObject(i));
            }
        }
    }
}
