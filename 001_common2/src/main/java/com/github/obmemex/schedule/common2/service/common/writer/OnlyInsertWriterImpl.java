/*
 * Insert-only writer that inherits CommonWriter's insert paths and key lookups and exposes them
 * through the only-insert batch interface.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchOnlyInsertWriter;

import java.util.List;
import java.util.Map;

/**
 *  只同步新增数据
 */
public class OnlyInsertWriterImpl  extends CommonWriter implements BatchOnlyInsertWriter {


    public OnlyInsertWriterImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }



    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        // Checks existence by building the key values from the row with selectId and running the
        // has-one SQL against the target with them.
        return hasOne(selectId(data));
    }

    @Override
    public int hasOne(PrimaryKey id) throws Exception {
        return targetJdbcDao.getIntValue(sqlBean.getHasOneSql(),id.values());
    }
}
