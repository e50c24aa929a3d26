/*
 * Adapts a PageCompareDataReader to the TaskCompareFlow hooks. Row reads forward the page number
 * and size, while both totals ignore the time window. runSync is not overridden, so the inherited
 * behaviour applies.
 */
package com.github.obmemex.schedule.common2.model.compare;

import com.github.obmemex.schedule.common2.face.reader.compare.PageCompareDataReader;
import com.github.obmemex.schedule.common2.model.TaskCompareFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class PageCompareDataModel extends TaskCompareFlow {

    private PageCompareDataReader pageCompareDataReader;

    public PageCompareDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // The cast fails with ClassCastException if convertReader returns another reader type.
        pageCompareDataReader=(PageCompareDataReader) taskBean.convertReader();
    }


    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return pageCompareDataReader.readCompareDataTotal();
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // Only startPage and size reach the reader, and start and end are not used.
        return pageCompareDataReader.readCompareData(startPage,size);
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return pageCompareDataReader.readTargetDataTotal();
    }


}
