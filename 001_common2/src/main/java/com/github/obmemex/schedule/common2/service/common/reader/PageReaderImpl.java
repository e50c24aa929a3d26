/*
 * Reads the whole table a page at a time with no time filter. The page statements take the two
 * limit values from the dialect's limit(page, size) as their only bound values; totals count the
 * whole table for the model's paging, and the target count goes through targetJdbcDao.
 */
package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.compare.PageCompareDataReader;

import java.util.List;
import java.util.Map;

/**
 * Paged reader with no time filter. Totals count the whole table.
 */
public class PageReaderImpl extends CommonReader implements PageCompareDataReader {

    public PageReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int readDataTotal() throws Exception {
        return jdbcDao.getIntValue(sqlBean.getTotalSql());
    }

    @Override
    public List<Map<String, Object>> readData(int page, int size) throws Exception {
        // page appends dateFormat.limit(page, size)'s index1 then index2 to an empty value list,
        // so the statement binds just those two.
        return query(sqlBean.getPageListSql(), page(page, size));
    }

    @Override
    public int readCompareDataTotal() throws Exception {
        // Counted on the source with the compare statement, to set against readTargetDataTotal.
        return jdbcDao.getIntValue(sqlBean.getCompareTotalSql());
    }

    @Override
    public List<Map<String, Object>> readCompareData(int page, int size) throws Exception {
        return query(sqlBean.getComparePageListSql(), page(page, size));
    }

    @Override
    public int readTargetDataTotal() throws Exception {
        // Counted on the target database over the whole table.
        return targetJdbcDao.getIntValue(sqlBean.getTargetCompareTotalSql());
    }
}
