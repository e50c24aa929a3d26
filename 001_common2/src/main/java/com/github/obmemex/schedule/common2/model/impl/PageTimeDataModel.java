/*
 * Adapts a PageTimeDataReader to TaskFlow for paged reads inside a time window. readData forwards
 * page, size, start and end, and readDataTotal forwards the window. targetDataTotal is fixed at 0,
 * and scheduled runs go through exeJobTime.
 */
package com.github.obmemex.schedule.common2.model.impl;

import com.github.obmemex.schedule.common2.face.reader.impl.PageTimeDataReader;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class PageTimeDataModel extends TaskFlow {

    private PageTimeDataReader pageTimeDataReader;

    public PageTimeDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // Construction fails with ClassCastException for any other reader type.
        pageTimeDataReader=(PageTimeDataReader) taskBean.convertReader();
    }

    @Override
    public void exeJob(Date previousDate, Date local) throws Exception {
        // exeJob is redirected to the inherited exeJobTime with both dates passed unchanged.
        exeJobTime(previousDate,local);
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        return pageTimeDataReader.readData(startPage,size,start,end);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        // The total uses the same start and end as readData, so the count and the pages cover one
        // window.
        return pageTimeDataReader.readDataTotal(start,end);
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return 0;
    }

}
