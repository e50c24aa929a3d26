/*
 * For each chunk, asks the writer for the target keys of the chunk's rows with one in call, keeps
 * the rows compareOne reports as absent from that set, and hands only those to the inherited
 * insert path; a single row does the same with a one-row list.
 */
package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchCompareWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchInsertWriter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Compare type "all": inserts the source rows whose key the target lacks.
 */
public class CompareExeImpl extends InsertExeImpl {

    private BatchCompareWriter compareWriter;

    public CompareExeImpl(SaveWriter writer, int batch) {
        // The one writer must implement both BatchInsertWriter and BatchCompareWriter, or either
        // cast throws ClassCastException.
        super((BatchInsertWriter) writer, batch);
        compareWriter = (BatchCompareWriter) writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        // A single in call per chunk gives the key set that compareOne checks every row against.
        Set<String> ids = compareWriter.in(rows);
        List<Map<String, Object>> missing = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            if (!compareWriter.compareOne(row, ids)) {
                missing.add(row);
            }
        }
        super.exe(batchList, missing, id);
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        if (!compareWriter.compareOne(row, compareWriter.in(Collections.singletonList(row)))) {
            super.one(row, id);
        }
    }
}
