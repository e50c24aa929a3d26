/*
 * Declares what a scheduled sync task exposes to its runner: it builds TaskFlow models, hands out
 * its parameters, timer, reader and writer, takes sync calls for one record, a list or a key, and
 * is told when it runs, ends or hits an error.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.model.TaskFlow;

import java.util.List;
import java.util.Map;

public interface TaskBean {

    TaskFlow createModel() throws Exception;

    TimerParam getParam();

    TaskTimer getTaskTimer();

    void setRunning(boolean running);

    void end(String id);

    DataReader getDataReader();

    SaveWriter getDataWriter();

    void error(String msg, Map<String, Object> data, Exception e);

    TaskFlow createCompareModel() throws Exception;

    <T>T convertReader();

    boolean minDate();

    String minDateValue(String sourceKey) throws Exception;

    boolean maxDate();

    String maxDateValue(String sourceKey) throws Exception;

    <T>T convertWriter();

    void end();

    String[] initBatchQueue();

    /**
     * The only sync method declaring StopException, so callers of the list form must catch or
     * propagate it.
     */
    void syncDatas(List<Map<String, Object>> dataList, String key) throws StopException;

    void syncData(Map<String, Object> data,String key);

    void syncData(Map<String, Object> data) throws Exception;

    void syncData(PrimaryKey key) throws Exception;

    void init() throws Exception;
}
