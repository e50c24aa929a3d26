/*
 * Abstract base whose subclasses collect pending changes into a BatchList through the add methods
 * and apply them with the execute methods. Each execute method takes the Connection from
 * connection() as an argument rather than opening its own. targetTotal, targetData and targetId
 * read the target's rows and keys so they can be matched against the source.
 */
package com.github.obmemex.schedule.common2.face.writer.batch;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.service.face.WriterInit;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

/**
 * Reconciling writer: inserts new rows, updates existing ones and deletes target rows the source no
 * longer has, all on one target connection.
 */
public abstract class BatchIDUWriter implements SaveWriter, WriterInit {

    public abstract Connection connection() throws Exception;

    public abstract int executeInsert(Connection conn, BatchList batchList) throws Exception;

    public abstract int executeDelete(Connection conn, BatchList batchList) throws Exception;

    public abstract int executeUpdate(Connection conn, BatchList batchList) throws Exception;

    public abstract void addDeleteBatch(BatchList batchList, Map<String, Object> data) throws Exception;

    public abstract int targetTotal() throws Exception;

    public abstract List<Map<String, Object>> targetData() throws Exception;

    public abstract PrimaryKey targetId(Map<String, Object> data);

    /**
     * There are two update forms: this one also receives the target row found for the source row,
     * while the next receives only the source row.
     */
    public abstract void addUpdateBatch(BatchList batchList, Map<String, Object> data, Map<String, Object> target) throws Exception;

    public abstract void addUpdateBatch(BatchList batchList, Map<String, Object> data) throws Exception;

    public abstract void addInsertBatch(BatchList batchList, Map<String, Object> data) throws Exception;

    public abstract int update(Map<String, Object> data) throws Exception;
}
