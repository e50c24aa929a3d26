/*
 * Queues every row of a chunk on the batch list, runs one executeInsert and reports its count to
 * insertSuccess as both values; a single row goes through insert.
 */
package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchInsertWriter;

import java.util.List;
import java.util.Map;

/**
 * Inserts every row.
 */
public class InsertExeImpl extends ExeFace {

    /**
     * Protected so OnlyInsertExeImpl and CompareExeImpl can filter rows with it before calling
     * these methods.
     */
    protected BatchInsertWriter writer;

    public InsertExeImpl(BatchInsertWriter writer, int batch) {
        super(batch);
        this.writer = writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        for (Map<String, Object> row : rows) {
            writer.addInsertBatch(batchList, row);
        }
        int n = writer.executeInsert(batchList);
        taskInfoService.insertSuccess(id, n, n);
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        int n = writer.insert(row);
        taskInfoService.insertSuccess(id, n, n);
    }
}
