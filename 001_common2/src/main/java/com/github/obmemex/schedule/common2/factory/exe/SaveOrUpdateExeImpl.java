package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchWriter;

import java.util.List;
import java.util.Map;

/**
 * Updates the rows the target holds (hasOne above 0) and inserts the others.
 */
public class SaveOrUpdateExeImpl extends ExeFace {

    private BatchWriter writer;

    public SaveOrUpdateExeImpl(BatchWriter writer, int batch) {
        super(batch);
        this.writer = writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        for (Map<String, Object> row : rows) {
            if (writer.hasOne(row) > 0) {
                writer.addUpdateBatch(batchList, row);
            } else {
                writer.addInsertBatch(batchList, row);
            }
        }
        // Updates first: a failing update batch then leaves no inserted row behind that the row by
        // row rewrite would count as an update.
        int update = writer.executeUpdate(batchList);
        int insert = writer.executeInsert(batchList);
        taskInfoService.insertUpdateSuccess(id, insert, update, insert + update);
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        if (writer.hasOne(row) > 0) {
            int n = writer.update(row);
            taskInfoService.insertUpdateSuccess(id, 0, n, n);
        } else {
            int n = writer.insert(row);
            taskInfoService.insertUpdateSuccess(id, n, 0, n);
        }
    }
}
