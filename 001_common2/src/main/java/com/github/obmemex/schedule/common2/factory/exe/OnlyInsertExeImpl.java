/*
 * Filters each chunk with one hasOne query per row and passes the rows that count 0 to
 * InsertExeImpl's batch insert; a single row is checked the same way before insert. Skipped rows
 * add nothing to any counter.
 */
package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchOnlyInsertWriter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Inserts only the rows the target does not hold (hasOne is 0); the others are skipped.
 */
public class OnlyInsertExeImpl extends InsertExeImpl {

    public OnlyInsertExeImpl(BatchOnlyInsertWriter writer, int batch) {
        super(writer, batch);
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        List<Map<String, Object>> fresh = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            // Only an exact 0 counts as new; a count above 1, from duplicate keys in the target,
            // is skipped like 1.
            if (writer.hasOne(row) == 0) {
                fresh.add(row);
            }
        }
        super.exe(batchList, fresh, id);
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        if (writer.hasOne(row) == 0) {
            super.one(row, id);
        }
    }
}
