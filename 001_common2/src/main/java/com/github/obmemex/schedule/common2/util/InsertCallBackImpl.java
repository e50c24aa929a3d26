/*
 * Binds one row into the prepared INSERT. Only columns flagged isInsert1 take a placeholder, and
 * each value comes from dataFactory.value rather than straight from the map. The index counts
 * bound columns only, so the statement's placeholders must follow the same columns in the same
 * order; with id, name and ut all inserted, it binds indexes 1, 2 and 3.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.jdbc.dao.callback.InsertCallBack;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.data.DataFactory;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

/**
 * Binds a row to the insert statement: the insert columns in list order, read by name1.
 */
public class InsertCallBackImpl implements InsertCallBack {

    private final List<Column> columns;
    private final DataFactory dataFactory;

    public InsertCallBackImpl(List<Column> columns, DataFactory dataFactory) {
        this.columns = columns;
        this.dataFactory = dataFactory;
    }

    @Override
    public void setValues(PreparedStatement ps, Map<String, Object> data) throws Exception {
        int i = 1;
        for (Column column : columns) {
            if (column.isInsert1()) {
                ps.setObject(i++, dataFactory.value(column, data));
            }
        }
    }
}
