/*
 * Pages through rows inside a time window. Each list statement binds start and end, formatted by
 * the source dialect, followed by the dialect's two limit values, and totals bind the window
 * alone, so page counts match the rows the pages return. Inheriting CommonReader's maxDate and
 * minDate makes it a MaxDate and MinDate reader for the models.
 */
package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.base.MinDate;
import com.github.obmemex.schedule.common2.face.reader.compare.PageTimeCompareDataReader;

import java.util.List;
import java.util.Map;

/**
 * Paged time-window reader: the window is bound first, then the page, so paging counts only rows
 * inside the window.
 */
public class PageTimeReaderImpl extends CommonReader implements PageTimeCompareDataReader, MaxDate, MinDate {

    public PageTimeReaderImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int readDataTotal(String start, String end) throws Exception {
        return jdbcDao.getIntValue(sqlBean.getTotalSql(), window(dateFormat, start, end));
    }

    @Override
    public List<Map<String, Object>> readData(int page, int size, String start, String end) throws Exception {
        // For page 2 of size 100 the bound values are start, end, then index1 and index2 of
        // dateFormat.limit(2, 100): four values in that order, matching the statement's
        // placeholders.
        return query(sqlBean.getPageListSql(), page(page, size, window(dateFormat, start, end)));
    }

    @Override
    public int readCompareDataTotal(String start, String end) throws Exception {
        // Same window as the compare pages, so the total and the pages cover the same rows.
        return jdbcDao.getIntValue(sqlBean.getCompareTotalSql(), window(dateFormat, start, end));
    }

    @Override
    public List<Map<String, Object>> readCompareData(int page, int size, String start, String end) throws Exception {
        return query(sqlBean.getComparePageListSql(), page(page, size, window(dateFormat, start, end)));
    }

    @Override
    public int readTargetDataTotal(String start, String end) throws Exception {
        // Formats the window with the target dialect, since the target database may expect time
        // values in another form.
        return targetJdbcDao.getIntValue(sqlBean.getTargetCompareTotalSql(), window(targetDateFormat, start, end));
    }
}
