/*
 * Batch insert writer that can also delete: executeDelete and executeInsert each receive the
 * pending BatchList together with its rows, and delete removes a single row.
 */
package com.github.obmemex.schedule.common2.face.writer.batch;

import com.github.obmemex.schedule.common2.bean.BatchList;

import java.util.List;
import java.util.Map;

public interface BatchDeleteBeforeInsertWriter extends BatchInsertWriter {

    int executeDelete(BatchList batchList, List<Map<String, Object>> rows) throws Exception;

    int executeInsert(BatchList batchList, List<Map<String, Object>> rows) throws Exception;

    int delete(Map<String, Object> data) throws Exception;
}
