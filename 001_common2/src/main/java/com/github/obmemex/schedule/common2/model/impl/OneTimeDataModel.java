/*
 * Adapts a OneTimeDataReader to TaskFlow for reads keyed by a single start time. readData checks
 * the ResultData code and returns its rows. When the result carries an imp_time, readData also
 * stores that value in the inherited endDate and taskStart fields. getEndTime ignores the clock it
 * is given and returns endDate, so the reader's reported time is what the flow sees as the end.
 * exeJob routes to exeJobTime.
 */
package com.github.obmemex.schedule.common2.model.impl;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.ResultData;
import com.github.obmemex.schedule.common2.face.reader.impl.OneTimeDataReader;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskBean;

import java.time.LocalDateTime;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class OneTimeDataModel extends TaskFlow {
    private OneTimeDataReader oneTimeDataReader;

    public OneTimeDataModel(TaskBean taskBean) throws Exception {
        super(taskBean);
        oneTimeDataReader=(OneTimeDataReader) taskBean.convertReader();
    }

    @Override
    public void exeJob(Date previousDate, Date local) throws Exception {
        exeJobTime(previousDate,local);
    }

    @Override
    protected int readDataTotal(String start, String end) throws Exception {
        // Only start is passed, and end plays no part in the count.
        return oneTimeDataReader.readDataTotal(start);
    }

    @Override
    protected List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception {
        // The end bound and paging are not passed, so the reader decides the range from start
        // alone.
        ResultData result =oneTimeDataReader.readData(start);
        // The status is checked before the time fields are updated, so a non-200 result leaves
        // them as they were.
        if(result.getCode()!=200){
            throw new SysException(result.getMsg());
        }
        String time=result.getImp_time();

        // When StringUtil.notNull rejects imp_time, both endDate and taskStart keep their previous
        // values. Otherwise both fields are set to the same reported time.
        if(StringUtil.notNull(time)){
            endDate=time;
            taskStart=endDate;
        }
        return result.getData();
    }

    @Override
    public String getEndTime(LocalDateTime current){
        // The argument is unused, so the result is whatever readData last stored, or the inherited
        // value if no time has been reported yet.
        return endDate;
    }

    @Override
    protected int targetDataTotal(String start, String end) throws Exception {
        return 0;
    }
}
