/*
 * Writes rows one at a time through SaveWriter.insert and adds each result to the run's success
 * count; ExeFace still cuts chunks, but each chunk just loops over write.
 */
package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;

import java.util.List;
import java.util.Map;

/**
 * For a writer with no batch interface (a module bean): every row through insert(Map).
 */
public class SaveExeImpl extends ExeFace {

    private SaveWriter writer;

    public SaveExeImpl(SaveWriter writer, int batch) {
        super(batch);
        this.writer = writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) {
        for (Map<String, Object> row : rows) {
            // write records each row's failure itself, so exe never throws and ExeFace.run never
            // retries a chunk row by row.
            write(row, id);
        }
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        taskInfoService.success(id, writer.insert(row));
    }
}
