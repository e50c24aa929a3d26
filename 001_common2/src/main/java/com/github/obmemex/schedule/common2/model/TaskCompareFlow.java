package com.github.obmemex.schedule.common2.model;

import com.github.obmemex.schedule.common2.face.reader.impl.AllTimeDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.PageTimeDataReader;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.util.Date;

/**
 * Base of the compare models: a time-window run for the time compare readers, else a run with no
 * window. Both record the target total next to the source total.
 */
public abstract class TaskCompareFlow extends TaskFlow {

    public TaskCompareFlow(TaskBean taskBean) throws Exception {
        super(taskBean);
    }

    @Override
    public void exeJob(Date previousDate, Date local) throws Exception {
        Object reader = taskBean.convertReader();
        if (reader instanceof AllTimeDataReader || reader instanceof PageTimeDataReader) {
            exeJobTime(previousDate, local);
        } else {
            super.exeJob(previousDate, local);
        }
    }
}
