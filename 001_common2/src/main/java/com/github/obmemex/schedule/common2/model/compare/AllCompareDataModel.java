/*
 * Adapts an AllCompareDataReader to the TaskCompareFlow hooks, and each hook forwards to that
 * reader. The start, end, page and size arguments the flow passes are never used, so every count
 * and row read covers the reader's whole compare set. runSync passes the inherited taskStart to
 * runSyncOne ahead of its own arguments.
 */
package com.github.obmemex.schedule.common2.model.compare;

import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.compare.AllCompareDataReader;
import com.github.obmemex.schedule.common2.model.TaskCompareFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class AllCompareDataModel extends TaskCompareFlow {

    private AllCompareDataReader allCompareDataReader;

    public AllCompareDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // The cast throws ClassCastException when the task's reader is of another type, so
        // construction fails before any sync can run.
        allCompareDataReader=(AllCompareDataReader) taskBean.convertReader();
    }

    @Override
    public void runSync(String date, String id, int size, int startPage, int batch) throws Exception, StopException {
        runSyncOne(taskStart,date,id,size,startPage,batch);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return allCompareDataReader.readCompareDataTotal();
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // The paging arguments are dropped, so one call returns every compare row the reader
        // yields.
        return allCompareDataReader.readCompareData();
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return allCompareDataReader.readTargetDataTotal();
    }


}
