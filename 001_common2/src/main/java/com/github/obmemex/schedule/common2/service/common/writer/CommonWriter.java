/*
 * Writes source rows into a target table over JDBC, supplying the insert, batched insert,
 * existence check and primary-key lookups that the writer subclasses in this package build on. SQL
 * text comes from the Sql bean, and table and key names come from the Table bean. Row values are
 * bound through insert and update callbacks that share one DataFactory. The target data source is
 * attached in init(DbInfo), and every database call here goes through targetJdbcDao. Key settings
 * are comma-separated column names, split into one Primary per name.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

import com.github.obmemex.core.bean.ReplaceMap;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.Primary;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.data.DataFactory;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchCompareWriter;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchInsertWriter;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;
import com.github.obmemex.schedule.common2.service.face.WriterInit;
import com.github.obmemex.schedule.common2.util.InsertCallBackImpl;
import com.github.obmemex.schedule.common2.util.UpdateCallBackImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public  class CommonWriter implements BatchInsertWriter,BatchCompareWriter,WriterInit {
    protected Sql sqlBean;
    protected List<Column> columns;
    protected Table table;
    /**
     * Created without a data source here; init(DbInfo) assigns the one built from the connection
     * settings.
     */
    protected JdbcDao targetJdbcDao = new JdbcDao();
    protected DateFormat targetDateFormat;
    protected InsertCallBackImpl insertCallBack;
    protected UpdateCallBackImpl updateCallBack;
    public CommonWriter(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        this.sqlBean = sqlBean;
        this.columns = columns;
        this.table = table;
        // Both callbacks receive the same DataFactory instance and column list, so insert and
        // update binding see the same column handling.
        targetDateFormat = SqlFactory.targetDialect(table);
        DataFactory dataFactory = new DataFactory();
        insertCallBack = new InsertCallBackImpl(columns,dataFactory);
        updateCallBack = new UpdateCallBackImpl(columns,dataFactory);
    }


    public int insert(Map<String, Object> data) throws Exception {
        return targetJdbcDao.insert(sqlBean.getInsertSql(), data, insertCallBack);
    }

    public void init(TimerParam param) throws Exception {

    }

    @Override
    public void init(DbInfo dbInfo) throws Exception {
        this.targetJdbcDao.setDataSource(SqlFactory.dataSourceConnection(dbInfo));
    }

    @Override
    public PrimaryKey goalId() {
        // A target key of "id,code" gives two Primary entries, in configured order, that carry
        // names only and no values.
        String[] pks = table.getTargetpk().split(",");
        PrimaryKey primaryKey = new PrimaryKey();
        for(String pk:pks){
            primaryKey.add(new Primary(pk,pk));
        }
        return primaryKey;
    }

    @Override
    public void end() throws Exception {

    }

    @Override
    public String[] initBatchQueue() {
        return new String[0];
    }

    @Override
    public int executeInsert(BatchList batchList) throws Exception {
        String sql = sqlBean.getInsertSql();
        List<Map<String,Object>> insertBatches = batchList.getInsert();
        if(StringUtil.listIsNull(insertBatches)){
            return 0;
        }
        // When the table enables key replacement, the batch is passed through
        // ReplaceMap.replaceSet with the source key columns before binding.
        if(table.isPkReplace()){
            insertBatches= ReplaceMap.replaceSet(insertBatches,table.getPk().split(","));
        }
        return targetJdbcDao.executeInsert(sql,insertBatches, insertCallBack);
    }

    @Override
    public void addInsertBatch(BatchList batchList, Map<String, Object> data) throws Exception {
        batchList.addInsert(data);
    }

    @Override
    public PrimaryKey selectId(Map<String, Object> data) throws Exception {
        // Unlike sourceId, each Primary here carries the row's value for that key column, so key
        // "id" with data {id=7} yields one entry holding 7.
        String[] pks = table.getPk().split(",");
        PrimaryKey primaryKey = new PrimaryKey();
        for(String pk:pks){
            primaryKey.add(new Primary(pk,pk,data.get(pk)));
        }
        return primaryKey;
    }

    @Override
    public PrimaryKey sourceId() {
        String[] pks = table.getPk().split(",");
        PrimaryKey primaryKey = new PrimaryKey();
        for(String pk:pks){
            primaryKey.add(new Primary(pk,pk));
        }
        return primaryKey;
    }


    @Override
    public Set<String> in(List<Map<String, Object>> list) throws Exception {
        // Builds SELECT key FROM target WHERE key IN(?,...) with one placeholder per row, so two
        // rows give IN(?,?). The values are bound as strings from selectId(map).value(), and the
        // returned set holds the keys already present in the target. The list must hold at least
        // one row, because the leading comma is removed with deleteCharAt(0).
        StringBuilder sb = new StringBuilder();
        String targetPk = table.getTargetpk();
        sb.append("SELECT ").append(targetPk).append(" FROM ").append(table.getTtn())
        .append(" WHERE ").append(targetPk).append(" IN(");
        StringBuilder str = new StringBuilder();
        List<String> ids = new ArrayList<>();
        for(Map<String,Object> map:list){
            String id = selectId(map).value();
            str.append(",?");
            ids.add(id);
        }
        sb.append(str.deleteCharAt(0)).append(")");
        String sql =  sb.toString();
        Set<String> result = new HashSet<>();
        Connection conn = null;
        PreparedStatement stmt = null;
        try {
            conn = targetJdbcDao.conn();
            stmt = conn.prepareStatement(sql);
            for (int i = 0; i < ids.size(); i++) {
                stmt.setString(i + 1, ids.get(i));
            }
            try (ResultSet rs = stmt.executeQuery()) {
                while (rs.next()) {
                    result.add(rs.getString(1));
                }
            }
        } finally {
            // Statement and connection are closed in finally even when the query throws; the
            // ResultSet has already closed through try-with-resources.
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(conn);
        }
        return result;
    }

    @Override
    public boolean compareOne(Map<String, Object> pk, Set<String> hpk) throws Exception {
        // Reads the row's value under the configured pk name, converts it with StringUtil.valueOf
        // and tests membership in the set returned by in().
        String id = StringUtil.valueOf(pk.get(table.getPk()));
        return hpk.contains(id);
    }

    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        return hasOne(selectId(data));
    }

    @Override
    public int hasOne(PrimaryKey id) throws Exception {
        // Runs the has-one query with the key values as its parameters and returns the integer it
        // yields.
        return targetJdbcDao.getIntValue(sqlBean.getHasOneSql(),id.values());
    }
}
