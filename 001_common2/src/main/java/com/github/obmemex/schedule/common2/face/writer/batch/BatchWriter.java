package com.github.obmemex.schedule.common2.face.writer.batch;

import com.github.obmemex.schedule.common2.bean.BatchList;

import java.util.Map;

/**
 * Save or update: rows the target holds are updated, the others inserted.
 */
public interface BatchWriter extends BatchInsertWriter {

    int executeUpdate(BatchList batchList) throws Exception;

    void addUpdateBatch(BatchList batchList, Map<String, Object> data) throws Exception;

    int update(Map<String, Object> data) throws Exception;
}
