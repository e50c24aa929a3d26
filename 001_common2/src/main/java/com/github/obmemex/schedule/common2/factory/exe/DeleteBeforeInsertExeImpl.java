package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchDeleteBeforeInsertWriter;

import java.util.List;
import java.util.Map;

/**
 * Deletes the target rows with the keys of the read rows, then inserts the read rows.
 */
public class DeleteBeforeInsertExeImpl extends ExeFace {

    private BatchDeleteBeforeInsertWriter writer;

    public DeleteBeforeInsertExeImpl(BatchDeleteBeforeInsertWriter writer, int batch) {
        super(batch);
        this.writer = writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        int delete = writer.executeDelete(batchList, rows);
        // executeDelete keeps its failure on the batch list instead of throwing it.
        if (batchList.getException() != null) {
            throw batchList.getException();
        }
        // The delete is committed: counted before an insert that may fail.
        taskInfoService.updateDelete(id, delete);
        int insert = writer.executeInsert(batchList, rows);
        taskInfoService.insertSuccess(id, insert, insert);
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        int delete = writer.delete(row);
        int insert = writer.insert(row);
        taskInfoService.updateDelete(id, delete);
        taskInfoService.insertSuccess(id, insert, insert);
    }
}
