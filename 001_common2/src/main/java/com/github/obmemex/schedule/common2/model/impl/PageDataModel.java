/*
 * Adapts a PageDataReader to the TaskFlow hooks. Rows are read by page number and size, the total
 * ignores the time window, and targetDataTotal is fixed at 0. Neither runSync nor exeJob is
 * overridden.
 */
package com.github.obmemex.schedule.common2.model.impl;

import com.github.obmemex.schedule.common2.face.reader.impl.PageDataReader;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class PageDataModel extends TaskFlow {

    private PageDataReader pageDataReader;

    public PageDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // The cast throws ClassCastException if the task's reader is not a PageDataReader.
        pageDataReader=(PageDataReader) taskBean.convertReader();
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return pageDataReader.readDataTotal();
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // start and end are dropped, and only startPage and size reach the reader.
        return pageDataReader.readData(startPage,size);
    }

    @Override
    protected int targetDataTotal(String start, String end) {
        return 0;
    }
}
