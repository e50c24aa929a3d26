/*
 * Adapts an AllTimeDataReader to the TaskFlow hooks for time-windowed reads that are returned
 * whole. Start and end are forwarded, while page and size are not. exeJob routes to the inherited
 * exeJobTime, and runSync routes to runSyncOne with taskStart. targetDataTotal is fixed at 0.
 */
package com.github.obmemex.schedule.common2.model.impl;

import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.impl.AllTimeDataReader;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

public class AllTimeDataModel extends TaskFlow {

    private AllTimeDataReader allTimeDataReader;

    public AllTimeDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        // The cast throws ClassCastException for any other reader type.
        allTimeDataReader=(AllTimeDataReader) taskBean.convertReader();
    }

    @Override
    public void exeJob(Date previousDate, Date local) throws Exception {
        // Scheduled runs go through exeJobTime with both dates unchanged, instead of through the
        // inherited exeJob.
        exeJobTime(previousDate,local);
    }

    @Override
    public void runSync(String date, String id, int size, int startPage, int batch) throws Exception, StopException {
        runSyncOne(taskStart,date,id,size,startPage,batch);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        return allTimeDataReader.readDataTotal(start,end);
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // Page and size are ignored, so one call returns every row in the window.
        return allTimeDataReader.readData(start,end);
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        // The target is never counted, and this hook always yields 0.
        return 0;
    }


}
