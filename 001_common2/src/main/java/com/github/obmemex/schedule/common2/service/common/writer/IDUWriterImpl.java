/*
 * Writer for the insert/delete/update batch mode. Rows are queued into the BatchList's insert,
 * delete and update lists, then each list is flushed against the target with its own SQL from the
 * Sql bean and a matching callback. It also reads the target side for comparison, giving a row
 * count and a full row list. It carries its own fields instead of extending CommonWriter. The
 * target data source is set in init(DbInfo), and every database call goes through targetJdbcDao.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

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
import com.github.obmemex.schedule.common2.face.writer.batch.BatchIDUWriter;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;
import com.github.obmemex.schedule.common2.util.DeleteCallBackImpl;
import com.github.obmemex.schedule.common2.util.InsertCallBackImpl;
import com.github.obmemex.schedule.common2.util.QueryCallBackImpl;
import com.github.obmemex.schedule.common2.util.UpdateCallBackImpl;

import java.sql.Connection;
import java.util.List;
import java.util.Map;

public class IDUWriterImpl extends BatchIDUWriter {
	protected Sql sqlBean;
	protected List<Column> columns;
	protected Table table;
	protected JdbcDao jdbcDao = new JdbcDao();
	protected JdbcDao targetJdbcDao = new JdbcDao();
	protected DateFormat dateFormat;
	protected DateFormat targetDateFormat;
	private InsertCallBackImpl insertCallBack;
    private UpdateCallBackImpl updateCallBack;

	public IDUWriterImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
		this.sqlBean = sqlBean;
		this.columns = columns;
		this.table = table;
		jdbcDao.setDataSource(jdbcDao.getDataSource());
		targetJdbcDao.setDataSource(targetJdbcDao.getDataSource());
		// Two dialects are resolved: one for the source side through SqlFactory.dialect and one
		// for the target through SqlFactory.targetDialect.
		dateFormat = SqlFactory.dialect(table);
		targetDateFormat = SqlFactory.targetDialect(table);
		DataFactory dataFactory = new DataFactory();
		insertCallBack = new InsertCallBackImpl(columns, dataFactory);
		updateCallBack = new UpdateCallBackImpl(columns, dataFactory);
	}

	@Override
	public Connection connection() throws Exception {
		// Opens a connection from the target data source assigned in init(DbInfo).
		return targetJdbcDao.conn();
	}

	@Override
	public int executeInsert(Connection conn, BatchList batchList) throws Exception {
		String sql = sqlBean.getInsertSql();
		List list = batchList.getInsert();
		// Each flush returns 0 without touching the database when StringUtil.listIsNull accepts
		// its list.
		if (StringUtil.listIsNull(list)) {
			return 0;
		}
		return targetJdbcDao.executeInsert(sql, list, insertCallBack);
	}


	@Override
	public int executeDelete(Connection conn, BatchList batchList) throws Exception {
		String sql = sqlBean.getDeleteSql();
		List list = batchList.getDelete();
		if (StringUtil.listIsNull(list)) {
			return 0;
		}
		// Deletes run as a batched update using the delete SQL, with a new DeleteCallBackImpl
		// binding each row's parameters.
		return targetJdbcDao.executeUpdate(sql, list, new DeleteCallBackImpl(columns));
	}

	@Override
	public int executeUpdate(Connection conn, BatchList batchList) throws Exception {
		String sql = sqlBean.getUpdateSql();
		List list = batchList.getUpdate();
		if (StringUtil.listIsNull(list)) {
			return 0;
		}
		// Updates bind through the shared updateCallBack, which was built with the same
		// DataFactory as the insert callback.
		return targetJdbcDao.executeUpdate(sql, list, updateCallBack);
	}

	@Override
	public void addDeleteBatch(BatchList batchList, Map<String, Object> data) throws Exception {
		batchList.addDelete(data);
	}

	@Override
	public int targetTotal() throws Exception {
		// Counts the target rows with the compare-total SQL, which takes no parameters.
		return targetJdbcDao.getIntValue(sqlBean.getTargetCompareTotalSql());
	}

	@Override
	public List<Map<String, Object>> targetData() throws Exception {
		// Loads every row returned by the compare-all-list SQL, mapping each one through
		// QueryCallBackImpl over the configured columns.
		return targetJdbcDao.executeQuery(sqlBean.getTargetCompareAllListSql(),new QueryCallBackImpl(columns));
	}

	@Override
	public PrimaryKey targetId(Map<String, Object> map) {
		return null;
	}

	@Override
	public void addUpdateBatch(BatchList batchList, Map<String, Object> data, Map<String, Object> target) throws Exception {
		// The target row is not used; only the source row is queued for update.
		addUpdateBatch(batchList, data);
	}

	@Override
	public void addUpdateBatch(BatchList batchList, Map<String, Object> data) throws Exception {
		batchList.addUpdate(data);
	}

	@Override
	public String[] initBatchQueue() {
		return new String[0];
	}

	@Override
	public void addInsertBatch(BatchList batchList, Map<String, Object> data) throws Exception {
		batchList.addInsert(data);
	}

	@Override
	public int insert(Map<String, Object> data) throws Exception {
		return targetJdbcDao.insert(sqlBean.getInsertSql(), data, insertCallBack);
	}

	@Override
	public void init(TimerParam param) throws Exception {

	}

	@Override
	public void init(DbInfo dbInfo) throws Exception {
		this.targetJdbcDao.setDataSource(SqlFactory.dataSourceConnection(dbInfo));
	}

	@Override
	public PrimaryKey goalId() {
		// Names only, taken from the target key list; for example, "id,code" gives two Primary
		// entries.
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
	public PrimaryKey selectId(Map<String, Object> data) throws Exception {
		// Pairs each source key column with the row's value under that name, so pk "id" and row
		// {id=7} give one entry holding 7.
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
	public int update(Map<String, Object> data) throws Exception {
		// Updates a single row with the update SQL and returns the count reported by
		// targetJdbcDao.update.
		return targetJdbcDao.update(sqlBean.getUpdateSql(),data,updateCallBack);
	}

	@Override
	public int hasOne(Map<String, Object> data) throws Exception {
		return hasOne(selectId(data));
	}

	@Override
	public int hasOne(PrimaryKey id) throws Exception {
		// Passes the key values as query parameters to the has-one SQL and returns its integer
		// result.
		return targetJdbcDao.getIntValue(sqlBean.getHasOneSql(),id.values());
	}
}
