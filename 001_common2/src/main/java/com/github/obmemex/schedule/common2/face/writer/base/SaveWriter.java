/*
 * Contract shared by all writers. A writer is set up from the run's TimerParam through init and
 * finished with end. In between it writes single rows and looks them up by a row map or by a
 * PrimaryKey, using the hasOne overloads that Compare also declares.
 */
package com.github.obmemex.schedule.common2.face.writer.base;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;

import java.util.Map;

/**
 * Base type of every writer.
 */
public interface SaveWriter {

    int insert(Map<String, Object> data) throws Exception;

    void init(TimerParam param) throws Exception;

    PrimaryKey goalId();

    void end() throws Exception;

    String[] initBatchQueue();

    PrimaryKey selectId(Map<String, Object> data) throws Exception;

    PrimaryKey sourceId();

    int hasOne(Map<String, Object> data) throws Exception;

    int hasOne(PrimaryKey key) throws Exception;
}
