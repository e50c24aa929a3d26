package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.schedule.common2.bean.common.Column;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.List;
import java.util.Map;

/**
 * Maps a row by the columns: a result label matching a column's name1 (source) or key1 (target),
 * in any case, is put under name1; other labels are left out.
 */
public class QueryCallBackImpl implements QueryCallBack {

    private final List<Column> columns;

    public QueryCallBackImpl(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public void addMap(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd, int size) throws Exception {
        for (int i = 1; i <= size; i++) {
            Column column = column(rsmd.getColumnLabel(i));
            if (column != null) {
                map.put(column.getName1(), rs.getObject(i));
            }
        }
    }

    private Column column(String label) {
        for (Column column : columns) {
            if (label.equalsIgnoreCase(column.getName1())) return column;
        }
        for (Column column : columns) {
            if (label.equalsIgnoreCase(column.getKey1())) return column;
        }
        return null;
    }
}
