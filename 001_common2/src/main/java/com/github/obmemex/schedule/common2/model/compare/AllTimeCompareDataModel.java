/*
 * Adapts an AllTimeCompareDataReader to the TaskCompareFlow hooks. The flow's start and end
 * strings reach every read, but page and size do not, so each window is fetched in one call. The
 * constructor casts the reader from taskBean.convertReader(). runSync forwards to runSyncOne with
 * the inherited taskStart as its first argument.
 */
package com.github.obmemex.schedule.common2.model.compare;

import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.compare.AllTimeCompareDataReader;
import com.github.obmemex.schedule.common2.model.TaskCompareFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.List;
import java.util.Map;

public class AllTimeCompareDataModel extends TaskCompareFlow {



    private AllTimeCompareDataReader allTimeCompareDataReader;

    public AllTimeCompareDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // A reader of any other type makes this cast throw ClassCastException, which stops
        // construction.
        allTimeCompareDataReader=(AllTimeCompareDataReader) taskBean.convertReader();
    }

    @Override
    public void runSync(String date, String id, int size, int startPage, int batch) throws Exception, StopException {
        runSyncOne(taskStart,date,id,size,startPage,batch);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return allTimeCompareDataReader.readCompareDataTotal(start,end);
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // startPage and size are dropped here, so the result is the reader's full row set for the
        // start to end window.
        return allTimeCompareDataReader.readCompareData(start,end);
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return allTimeCompareDataReader.readTargetDataTotal(start,end);
    }


}
