/*
 * Binds a row into the prepared UPDATE through dataFactory.value, following the statement's layout
 * of SET placeholders before the WHERE key. A pk column never enters the SET part, even when it is
 * flagged for update.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.jdbc.dao.callback.UpdateCallBack;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.data.DataFactory;

import java.sql.PreparedStatement;
import java.util.List;
import java.util.Map;

/**
 * Binds a row to the update statement: the non-pk update columns in list order, then the pk
 * columns, read by name1.
 */
public class UpdateCallBackImpl implements UpdateCallBack {

    private final List<Column> columns;
    private final DataFactory dataFactory;

    public UpdateCallBackImpl(List<Column> columns, DataFactory dataFactory) {
        this.columns = columns;
        this.dataFactory = dataFactory;
    }

    @Override
    public void setValues(PreparedStatement ps, Map<String, Object> data) throws Exception {
        int i = 1;
        for (Column column : columns) {
            if (!column.isPk() && column.isUpdate1()) {
                ps.setObject(i++, dataFactory.value(column, data));
            }
        }
        // Pk columns are bound whether or not they are flagged for update; with id as pk and name
        // and ut updated, the values go name, ut, id.
        for (Column column : columns) {
            if (column.isPk()) {
                ps.setObject(i++, dataFactory.value(column, data));
            }
        }
    }
}
