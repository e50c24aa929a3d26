/*
 * Reads a source index within a time window given as two strings. Each string bound is first
 * converted by the source dialect's timeFormat and then passed to EsDao. Data reads and data
 * totals filter on the gxsjc field, compare reads and compare totals filter on the comparesj
 * field, and the target total filters on the target compare field. maxDate and minDate supply
 * limits for the window. For the ES calls, init must already have set the index and type names.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.base.MinDate;
import com.github.obmemex.schedule.common2.face.reader.compare.AllTimeCompareDataReader;
import com.github.obmemex.schedule.common2.util.ConvertUtil;

import java.util.List;
import java.util.Map;

public class AllTimeEsReaderImpl extends CommonEsReader implements AllTimeCompareDataReader, MaxDate, MinDate {


    public AllTimeEsReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table,columns);
    }

    @Override
    public List<Map<String, Object>> readData(String start, String end) throws Exception {
        // Both bounds must be converted before the query, so that EsDao gets them in the form the
        // source dialect produces.
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        return esDao.executeQuery(index, type, startTime, endTime,table.getGxsjcValue(),dateFormat.columnArray());
    }

    @Override
    public int readDataTotal(String start, String end) throws Exception {
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // The count uses the same field and bounds as readData, so this total agrees with the rows
        // that readData returns.
        return (int) esDao.getCountValue(index, type,table.getGxsjcValue(), startTime, endTime);
    }

    @Override
    public int readCompareDataTotal(String start, String end) throws Exception {
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // This total filters on comparesj, not on gxsjc, so it can differ from readDataTotal for
        // the same window.
        return (int) esDao.getCountValue(index, type,table.getComparesjValue(), startTime, endTime);
    }

    /**
     * Uses the target index and the target's own compare field, but the bounds are still formatted
     * with the source dialect. A JDBC target binds them, formatted by its dialect, to its count.
     */
    @Override
    public int readTargetDataTotal(String start, String end) throws Exception {
        if (targetSqlDao != null) {
            // The stored target compare statement gets two parameters in order, start then end, so
            // it must declare exactly those placeholders.
            return targetSqlDao.getIntValue(sqlBean.getTargetCompareTotalSql(), targetDateFormat.timeFormat(start), targetDateFormat.timeFormat(end));
        }
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        return (int) targetEsDao.getCountValue(targetIndex, targetType,table.getTargetComparesjValue(), startTime, endTime);
    }

    @Override
    public List<Map<String, Object>> readCompareData(String start, String end) throws Exception {
        Object startTime = dateFormat.timeFormat(start);
        Object endTime = dateFormat.timeFormat(end);
        // The rows are filtered on comparesj, which matches readCompareDataTotal for the same
        // window.
        return esDao.executeQuery(index, type, startTime, endTime,table.getComparesjValue(),dateFormat.columnArray());
    }

    /**
     * A gxsjc value with '-' or '+' after its first character is treated as a time expression
     * for ConvertUtil.time. Otherwise it names a field, and its maximum is read from the source
     * index using the formatted start.
     */
    @Override
    public String maxDate(String start) throws Exception {
        String max=table.getGxsjcValue();
        // max must be non-null, since indexOf on null throws a NullPointerException. A value whose
        // only '-' is its first character gives indexOf 0, so it takes the field branch.
        if(max.indexOf("-")>0||max.indexOf("+")>0){
            return ConvertUtil.time(max);
        }else{
            // The formatted start is passed along with the field name. The raw maximum is turned
            // back into a string by the source dialect.
            return dateFormat.formatTime(esDao.getMax(index,type,max,dateFormat.timeFormat(start)));
        }
    }

    @Override
    public String minDate(String start) throws Exception {
        // start is not used here. With no minimum configured, the method returns an empty string,
        // not null.
        if(table.isMin()){
            // Here the ConvertUtil.time result is formatted by the dialect, whereas maxDate
            // returns its expression result unformatted.
            return dateFormat.formatTime(ConvertUtil.time(table.getMinsj()));
        }else{
            return "";
        }
    }
}
