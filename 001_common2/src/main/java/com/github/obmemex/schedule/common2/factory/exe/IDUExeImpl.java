package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchIDUWriter;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reconciles the target with the source: updates the rows the target holds, inserts the others and,
 * once the whole source is read (end), deletes the target rows whose key the source did not give.
 */
public class IDUExeImpl extends ExeFace {

    private BatchIDUWriter writer;
    /** uuid() of every source key seen in this run. */
    private Set<String> keys = new HashSet<>();

    public IDUExeImpl(BatchIDUWriter writer, int batch) {
        super(batch);
        this.writer = writer;
    }

    @Override
    protected void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception {
        for (Map<String, Object> row : rows) {
            keys.add(writer.selectId(row).uuid());
            if (writer.hasOne(row) > 0) {
                writer.addUpdateBatch(batchList, row);
            } else {
                writer.addInsertBatch(batchList, row);
            }
        }
        Connection conn = writer.connection();
        try {
            int update = writer.executeUpdate(conn, batchList);
            int insert = writer.executeInsert(conn, batchList);
            taskInfoService.insertUpdateDeleteSuccess(id, insert, update, 0, insert + update);
        } finally {
            JdbcDao.closeConn(conn);
        }
    }

    @Override
    public void one(Map<String, Object> row, String id) throws Exception {
        keys.add(writer.selectId(row).uuid());
        if (writer.hasOne(row) > 0) {
            int n = writer.update(row);
            taskInfoService.insertUpdateDeleteSuccess(id, 0, n, 0, n);
        } else {
            int n = writer.insert(row);
            taskInfoService.insertUpdateDeleteSuccess(id, n, 0, 0, n);
        }
    }

    /**
     * With exeDelete on, deletes in chunks of deleteSize the target rows the source no longer has.
     * A target row's key is targetId, or selectId when the writer gives none.
     */
    @Override
    public void end(String id) throws Exception {
        if (param.getExeDelete()) {
            BatchList batchList = new BatchList(taskBean.initBatchQueue(), name);
            for (Map<String, Object> target : writer.targetData()) {
                PrimaryKey key = writer.targetId(target);
                if (!keys.contains((key == null ? writer.selectId(target) : key).uuid())) {
                    writer.addDeleteBatch(batchList, target);
                    if (batchList.getDelete().size() >= param.getDeleteSize()) {
                        delete(batchList, id);
                    }
                }
            }
            delete(batchList, id);
        }
        keys.clear();
    }

    private void delete(BatchList batchList, String id) throws Exception {
        Connection conn = writer.connection();
        try {
            int n = writer.executeDelete(conn, batchList);
            taskInfoService.insertUpdateDeleteSuccess(id, 0, 0, n, n);
        } finally {
            JdbcDao.closeConn(conn);
        }
        batchList.setDelete(new ArrayList<>());
    }
}
