/*
 * Collects rows into a BatchList through addInsertBatch, then writes them together with
 * executeInsert.
 */
package com.github.obmemex.schedule.common2.face.writer.batch;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;

import java.util.Map;

public interface BatchInsertWriter extends SaveWriter {

    /**
     * SaveOrUpdateExeImpl counts the returned number as inserted rows.
     */
    int executeInsert(BatchList batchList) throws Exception;

    void addInsertBatch(BatchList batchList, Map<String, Object> data) throws Exception;
}
