/*
 * Reads a time window of an Elasticsearch source page by page. It combines the time-window
 * reader's use of fields with the paged reader's limit bounds. Data calls filter on gxsjc, compare
 * calls filter on comparesj, and the target total filters on the target compare field. The string
 * bounds go through the source dialect's timeFormat before reaching EsDao. maxDate and minDate
 * give the window's limits.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.base.MinDate;
import com.github.obmemex.schedule.common2.face.reader.compare.PageTimeCompareDataReader;
import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;
import com.github.obmemex.schedule.common2.util.ConvertUtil;

import java.util.List;
import java.util.Map;

public class PageTimeEsReaderImpl extends CommonEsReader implements PageTimeCompareDataReader, MaxDate, MinDate {


    public PageTimeEsReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table,columns);
    }


    @Override
    public int readDataTotal(String start, String end) throws Exception {

        // The total ignores paging and counts the whole window on gxsjc, the field that readData
        // filters on.
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        return (int) esDao.getCountValue(index, type,table.getGxsjcValue(), startTime, endTime);
    }

    @Override
    public List<Map<String, Object>> readData(int page, int size, String start, String end) throws Exception {

        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // The paging bounds come from the source dialect, like the time bounds.
        PageIndex pageIndex = dateFormat.limit(page, size);

        // The arguments go in this order: time bounds, paging bounds, filter field, columns.
        // Swapping the time and paging pairs would still compile if their types allow it.
        return esDao.executeQuery(index, type, startTime, endTime,pageIndex.getIndex1(), pageIndex.getIndex2(),
                table.getGxsjcValue(),dateFormat.columnArray());
    }

    @Override
    public int readCompareDataTotal(String start, String end) throws Exception {

        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // This total filters on comparesj, so it can differ from readDataTotal for the same
        // window.
        return (int) esDao.getCountValue(index, type,table.getComparesjValue(), startTime, endTime);
    }

    /**
     * The bounds are formatted with the source dialect even though the count runs on the target
     * index. A JDBC target binds them, formatted by its dialect, to its count.
     */
    @Override
    public int readTargetDataTotal(String start, String end) throws Exception {
        if (targetSqlDao != null) {
            // The stored statement receives start and then end as its two parameters.
            return targetSqlDao.getIntValue(sqlBean.getTargetCompareTotalSql(), targetDateFormat.timeFormat(start), targetDateFormat.timeFormat(end));
        }

        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        return (int) targetEsDao.getCountValue(targetIndex, targetType,table.getTargetComparesjValue(), startTime, endTime);
    }

    @Override
    public List<Map<String, Object>> readCompareData(int page, int size, String start, String end) throws Exception {

        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // Compare pages use the same paging bounds as data pages but filter on comparesj.
        PageIndex pageIndex = dateFormat.limit(page, size);
        return esDao.executeQuery(index, type, startTime, endTime,pageIndex.getIndex1(), pageIndex.getIndex2(),
                table.getComparesjValue(),dateFormat.columnArray());
    }

    /**
     * The maximum comes from the gxsjc value. A value with '-' or
     * '+' after its first character is a time expression for ConvertUtil.time. Otherwise it names
     * a field, and its maximum is read from the source index.
     */
    @Override
    public String maxDate(String start) throws Exception {
        String max=table.getGxsjcValue();
        // A null gxsjc value throws here. A '-' only at position 0 gives indexOf 0, which sends
        // the value to the field branch.
        if(max.indexOf("-")>0||max.indexOf("+")>0){
            return ConvertUtil.time(max);
        }else{
            // The formatted start goes to getMax together with the field, and the result is turned
            // back into a string by the dialect.
            return dateFormat.formatTime(esDao.getMax(index,type,max,dateFormat.timeFormat(start)));
        }

    }

    @Override
    public String minDate(String start) throws Exception {
        // start is not used. Without a minimum the method returns an empty string, not null.
        if(table.isMin()){
            return dateFormat.formatTime(ConvertUtil.time(table.getMinsj()));
        }else{
            return "";
        }
    }
}
