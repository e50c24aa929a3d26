/*
 * Plain save writer that adds nothing to CommonWriter and uses its inserts, batched inserts, key
 * lookups and existence checks unchanged.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;

import java.util.List;

/**
 *  只同步新增数据
 */
public class SaveWriterImpl extends CommonWriter {


    public SaveWriterImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }


}
