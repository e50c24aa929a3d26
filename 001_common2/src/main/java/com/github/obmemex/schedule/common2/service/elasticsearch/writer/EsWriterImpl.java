/*
 * The constructor resolves which row keys make a document id, and init(DbInfo) connects EsDao and
 * fixes the index, which must happen before any write or lookup. Single and batched inserts both
 * go through one bulk call of documents built by docs. Comparison asks EsDao which ids exist for a
 * batch through in, then tests each row with compareOne; both use the same id(), so the strings
 * must agree. init(TimerParam), end and initBatchQueue do nothing here.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.writer;

import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.Primary;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchCompareWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchInsertWriter;
import com.github.obmemex.schedule.common2.service.face.WriterInit;
import com.github.obmemex.schedule.common2.util.EsDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Writer for Elasticsearch targets, whatever the model: each row is indexed as a document of the
 * target index (target owner or db owner) and type (ttn) whose id is its target key values joined
 * by ",", so writing a row again replaces its document. Fields are the insert columns' key1,
 * valued from the row by name1.
 */
public class EsWriterImpl implements BatchInsertWriter, BatchCompareWriter, WriterInit {
    protected Table table;
    protected List<Column> columns;
    protected EsDao esDao = new EsDao();
    protected String index;
    protected String type;
    /**
     * The row keys (name1) of the target key columns, in target key order.
     */
    private List<String> idNames = new ArrayList<>();

    public EsWriterImpl(Sql sqlBean, Table table, List<Column> columns) {
        this.table = table;
        this.columns = columns;
        this.type = table.getTtn();
        // For each target key the row key is name1 of the last column whose key1 equals it, or the
        // key itself with no match: targetpk "ID" with a column key1 "ID", name1 "user_id" gives
        // idNames ["user_id"].
        for (String pk : table.getTargetpk().split(",")) {
            String name = pk;
            for (Column column : columns) {
                if (pk.equals(column.getKey1())) {
                    name = column.getName1();
                }
            }
            idNames.add(name);
        }
    }

    @Override
    public void init(DbInfo dbInfo) throws Exception {
        esDao.setDataSource(dbInfo);
        index = StringUtil.valueOf(table.getTargetOwner(), dbInfo.getOwner());
    }

    @Override
    public void init(TimerParam param) throws Exception {

    }

    @Override
    public int insert(Map<String, Object> data) throws Exception {
        // One row takes the same bulk path as a batch, as a one-entry document map.
        return esDao.bulk(index, type, docs(Collections.singletonList(data)));
    }

    @Override
    public int executeInsert(BatchList batchList) throws Exception {
        List<Map<String, Object>> rows = batchList.getInsert();
        // When StringUtil.listIsNull holds for the insert list, no request is sent and 0 is
        // returned.
        return StringUtil.listIsNull(rows) ? 0 : esDao.bulk(index, type, docs(rows));
    }

    @Override
    public void addInsertBatch(BatchList batchList, Map<String, Object> data) throws Exception {
        // Only queues the row; executeInsert sends the queue.
        batchList.addInsert(data);
    }

    @Override
    public Set<String> in(List<Map<String, Object>> rows) throws Exception {
        List<String> ids = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            ids.add(id(row));
        }
        // One lookup for the whole batch; compareOne then tests each row against the returned set
        // without further requests.
        return esDao.ids(index, type, ids);
    }

    @Override
    public boolean compareOne(Map<String, Object> row, Set<String> ids) throws Exception {
        return ids.contains(id(row));
    }

    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        // The count of documents whose _id is the row's id, narrowed to int.
        return (int) esDao.getHasValue(index, type, "_id", id(data));
    }

    /**
     * The key holds target key values.
     */
    @Override
    public int hasOne(PrimaryKey key) throws Exception {
        StringBuilder sb = new StringBuilder();
        // Values are joined in key order: [7, "A"] gives ",7,A", and substring(1) drops the
        // leading comma to "7,A".
        for (Object value : key.values()) {
            sb.append(',').append(value);
        }
        return (int) esDao.getHasValue(index, type, "_id", sb.substring(1));
    }

    @Override
    public PrimaryKey goalId() {
        // Target key names with no values, one per comma-separated name.
        PrimaryKey primaryKey = new PrimaryKey();
        for (String pk : table.getTargetpk().split(",")) {
            primaryKey.add(new Primary(pk, pk));
        }
        return primaryKey;
    }

    @Override
    public PrimaryKey sourceId() {
        PrimaryKey primaryKey = new PrimaryKey();
        for (String pk : table.getPk().split(",")) {
            primaryKey.add(new Primary(pk, pk));
        }
        return primaryKey;
    }

    @Override
    public PrimaryKey selectId(Map<String, Object> data) throws Exception {
        // Uses the source pk names looked up in the row, unlike id(), which uses the target key's
        // row names.
        PrimaryKey primaryKey = new PrimaryKey();
        for (String pk : table.getPk().split(",")) {
            primaryKey.add(new Primary(pk, pk, data.get(pk)));
        }
        return primaryKey;
    }

    @Override
    public void end() throws Exception {

    }

    @Override
    public String[] initBatchQueue() {
        // No batch queues are named for this writer.
        return new String[0];
    }

    private String id(Map<String, Object> row) {
        StringBuilder sb = new StringBuilder();
        for (String name : idNames) {
            // For idNames ["a", "b"] and a row with a=1, b=2 this builds ",1,2", which
            // substring(1) turns into "1,2".
            sb.append(',').append(StringUtil.valueOf(row.get(name)));
        }
        return sb.substring(1);
    }

    /**
     * The documents of the rows by id; dates become yyyy-MM-dd HH:mm:ss text.
     */
    private Map<String, Map<String, Object>> docs(List<Map<String, Object>> rows) {
        Map<String, Map<String, Object>> docs = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            Map<String, Object> doc = new LinkedHashMap<>();
            for (Column column : columns) {
                // Only insert columns become fields, named key1 and valued by column.value on the
                // row, then passed through EsDao.text.
                if (column.isInsert1()) {
                    doc.put(column.getKey1(), EsDao.text(column.value(row)));
                }
            }
            // Rows sharing an id collapse into one document: the later row's fields win, kept at
            // the first row's position.
            docs.put(id(row), doc);
        }
        return docs;
    }
}
