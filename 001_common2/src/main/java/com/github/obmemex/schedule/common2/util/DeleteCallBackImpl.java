package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.jdbc.dao.callback.UpdateCallBack;
import com.github.obmemex.schedule.common2.bean.common.Column;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

/**
 * Binds a row to the delete statement: the pk columns in list order, read by name1.
 */
public class DeleteCallBackImpl implements UpdateCallBack {

    private final List<Column> columns;

    public DeleteCallBackImpl(List<Column> columns) {
        this.columns = columns;
    }

    @Override
    public void setValues(PreparedStatement ps, Map<String, Object> data) throws Exception {
        int i = 1;
        for (Column column : columns) {
            if (column.isPk()) {
                ps.setObject(i++, column.value(data));
            }
        }
    }
}
