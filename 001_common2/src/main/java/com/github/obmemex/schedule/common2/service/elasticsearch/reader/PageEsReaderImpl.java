/*
 * Reads a whole Elasticsearch source page by page for a comparison. The source dialect's limit
 * turns page and size into two bounds, and these go to EsDao unchanged. The totals are the same
 * unfiltered counts as in full mode.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.compare.PageCompareDataReader;
import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;

import java.util.List;
import java.util.Map;

public class PageEsReaderImpl extends CommonEsReader implements PageCompareDataReader {


    public PageEsReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table,columns);
    }

    @Override
    public List<Map<String, Object>> readData(int page, int size) throws Exception {
        // The meaning of the two PageIndex bounds is set by the dialect. This method only forwards
        // them.
        PageIndex limit = dateFormat.limit(page, size);
        return esDao.executeQuery(index, type, limit.getIndex1(),limit.getIndex2(),dateFormat.columnArray());
    }


    @Override
    public int readDataTotal() throws Exception {
        // This total counts the whole source type and ignores page and size.
        return (int) esDao.getCountValue(index,type);
    }

    @Override
    public int readCompareDataTotal() throws Exception {
        // It is the same count as readDataTotal, since nothing narrows the compare total in this
        // mode.
        return (int) esDao.getCountValue(index,type);
    }

    @Override
    public int readTargetDataTotal() throws Exception {
        return targetSqlDao != null ? targetSqlDao.getIntValue(sqlBean.getTargetCompareTotalSql())
                : (int) targetEsDao.getCountValue(targetIndex,targetType);
    }

    @Override
    public List<Map<String, Object>> readCompareData(int page, int size) throws Exception {
        PageIndex pageIndex = dateFormat.limit(page, size);
        // Compare pages are read the same way as readData pages.
        return esDao.executeQuery(index, type, pageIndex.getIndex1(),pageIndex.getIndex2(),dateFormat.columnArray());
    }
}
