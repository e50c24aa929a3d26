/*
 * Adapts a PageTimeCompareDataReader to the TaskCompareFlow hooks. It passes both the paging and
 * the start and end window through, so rows, source total and target total all cover the same
 * window. It overrides neither runSync nor exeJob.
 */
package com.github.obmemex.schedule.common2.model.compare;

import com.github.obmemex.schedule.common2.face.reader.compare.PageTimeCompareDataReader;
import com.github.obmemex.schedule.common2.model.TaskCompareFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class PageTimeCompareDataModel  extends TaskCompareFlow {

    private PageTimeCompareDataReader pageTimeCompareDataReader;

    public PageTimeCompareDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // The cast throws ClassCastException when the configured reader is of another type.
        pageTimeCompareDataReader=(PageTimeCompareDataReader) taskBean.convertReader();
    }


    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // All four arguments are forwarded in the order the flow gives them: page, size, then the
        // window bounds.
        return pageTimeCompareDataReader.readCompareData(startPage,size,start,end);
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return pageTimeCompareDataReader.readTargetDataTotal(start,end);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return pageTimeCompareDataReader.readCompareDataTotal(start,end);
    }


}
