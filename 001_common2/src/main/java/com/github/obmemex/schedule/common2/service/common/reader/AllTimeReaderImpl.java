/*
 * Reads all rows within a time window from start to end, each statement taking the window as its
 * two bound values in that order. Because it inherits CommonReader's maxDate and minDate, it
 * implements MaxDate and MinDate, so TaskBeanService.maxDate() and minDate() report true and the
 * models can ask it for window bounds.
 */
package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.base.MinDate;
import com.github.obmemex.schedule.common2.face.reader.compare.AllTimeCompareDataReader;

import java.util.List;
import java.util.Map;

/**
 * Time-window reader: plain reads and counts bind the window to the gxsjc column, compare ones to
 * the compare column, target counts to the target compare column.
 */
public class AllTimeReaderImpl extends CommonReader implements AllTimeCompareDataReader, MaxDate, MinDate {

    public AllTimeReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int readDataTotal(String start, String end) throws Exception {
        // window formats start and end through the source dialect's timeFormat, so callers pass
        // time text, not driver values.
        return jdbcDao.getIntValue(sqlBean.getTotalSql(), window(dateFormat, start, end));
    }

    @Override
    public List<Map<String, Object>> readData(String start, String end) throws Exception {
        // All rows in the window come back in one list; there is no paging.
        return query(sqlBean.getListSql(), window(dateFormat, start, end));
    }

    @Override
    public int readCompareDataTotal(String start, String end) throws Exception {
        return jdbcDao.getIntValue(sqlBean.getCompareTotalSql(), window(dateFormat, start, end));
    }

    @Override
    public List<Map<String, Object>> readCompareData(String start, String end) throws Exception {
        return query(sqlBean.getCompareListSql(), window(dateFormat, start, end));
    }

    @Override
    public int readTargetDataTotal(String start, String end) throws Exception {
        // Uses the target dialect's time format, because the target database may take time values
        // in a different form than the source.
        return targetJdbcDao.getIntValue(sqlBean.getTargetCompareTotalSql(), window(targetDateFormat, start, end));
    }
}
