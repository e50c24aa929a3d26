/*
 * Reads a whole Elasticsearch source for a comparison, with no paging and no time window. Every
 * count and read on the source goes through esDao, using the index and type that
 * CommonEsReader.init sets, so init must run before any call. The target count goes to
 * targetSqlDao when init chose a JDBC target, and to targetEsDao otherwise.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.compare.AllCompareDataReader;

import java.util.List;
import java.util.Map;

public class AllEsReaderImpl extends CommonEsReader implements AllCompareDataReader {


    public AllEsReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table,columns);
    }


    @Override
    public int readDataTotal() throws Exception {
        // The count covers the whole source type and is cast to int for the interface.
        return (int) esDao.getCountValue(index, type);
    }

    @Override
    public List<Map<String, Object>> readData() throws Exception {
        // Returns every document of the source, limited to the columns set on the dialect in the
        // constructor.
        return esDao.executeQuery(index, type, dateFormat.columnArray());
    }

    @Override
    public int readCompareDataTotal() throws Exception {
        // This full-mode compare total runs the same count as readDataTotal, because no compare
        // field narrows it.
        return (int) esDao.getCountValue(index, type);
    }

    /**
     * Counts the target index (or a JDBC target's table), the other side of the comparison.
     */
    @Override
    public int readTargetDataTotal() throws Exception {
        return targetSqlDao != null ? targetSqlDao.getIntValue(sqlBean.getTargetCompareTotalSql())
                : (int) targetEsDao.getCountValue(targetIndex, targetType);
    }

    @Override
    public List<Map<String, Object>> readCompareData() throws Exception {
        // These compare rows are the same read as readData, so they match readCompareDataTotal.
        return esDao.executeQuery(index, type, dateFormat.columnArray());
    }
}
