/*
 * Reads the whole source table in one statement each, with no bound values; source counts and
 * lists use jdbcDao, the target count uses targetJdbcDao, both given pools in CommonReader.init.
 * TaskBeanService.createCompareTaskFlow picks AllCompareDataModel for it.
 */
package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.compare.AllCompareDataReader;

import java.util.List;
import java.util.Map;

/**
 * Reads the whole source table with no time or page filter.
 */
public class AllReaderImpl extends CommonReader implements AllCompareDataReader {

    public AllReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int readDataTotal() throws Exception {
        return jdbcDao.getIntValue(sqlBean.getTotalSql());
    }

    @Override
    public List<Map<String, Object>> readData() throws Exception {
        // The whole result is loaded into one list, so memory grows with the table.
        return query(sqlBean.getListSql());
    }

    @Override
    public int readCompareDataTotal() throws Exception {
        return jdbcDao.getIntValue(sqlBean.getCompareTotalSql());
    }

    @Override
    public List<Map<String, Object>> readCompareData() throws Exception {
        return query(sqlBean.getCompareListSql());
    }

    @Override
    public int readTargetDataTotal() throws Exception {
        // Counted on the target database, for comparison with readCompareDataTotal on the source.
        return targetJdbcDao.getIntValue(sqlBean.getTargetCompareTotalSql());
    }
}
