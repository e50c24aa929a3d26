/*
 * Adapts an AllDataReader to the TaskFlow hooks for a task that reads its entire source in one
 * call, ignoring the paging and window arguments. targetDataTotal returns 0 and does not query any
 * target. runSync forwards to runSyncOne with the inherited taskStart.
 */
package com.github.obmemex.schedule.common2.model.impl;

import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class AllDataModel extends TaskFlow {

    private AllDataReader allDataReader;

    public AllDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // Construction fails with ClassCastException if the task's reader is not an AllDataReader.
        allDataReader=(AllDataReader) taskBean.convertReader();
    }

    @Override
    public void runSync(String date, String id, int size, int startPage, int batch) throws Exception, StopException {
        runSyncOne(taskStart,date,id,size,startPage,batch);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return allDataReader.readDataTotal();
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // Page, size and window are all ignored, so each call returns the full source.
        return allDataReader.readData();
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        // No target count is read, so the flow always receives 0 from this model.
        return 0;
    }


}
