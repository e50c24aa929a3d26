package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.Primary;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.Compare;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;
import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;
import com.github.obmemex.schedule.common2.service.face.ReaderInit;
import com.github.obmemex.schedule.common2.util.ConvertUtil;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * Shared state for the JDBC readers. Statements are the table's stored ones: a time reader binds
 * the window (start, end) first, a paged reader then the two values of the dialect's limit. init
 * must run before any query, because both DAOs get their pools only there.
 */
public class CommonReader implements DataReader, Compare, ReaderInit {

    protected Sql sqlBean;
    protected Table table;
    protected JdbcDao jdbcDao = new JdbcDao();
    protected JdbcDao targetJdbcDao = new JdbcDao();
    protected DateFormat dateFormat;
    protected DateFormat targetDateFormat;

    public CommonReader(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        this.sqlBean = sqlBean;
        this.table = table;
        this.dateFormat = SqlFactory.dialect(table);
        // Rows are mapped by the columns through the dialect, the callback of every query.
        this.dateFormat.setColumns(columns);
        this.targetDateFormat = SqlFactory.targetDialect(table);
    }

    @Override
    public void init(DbInfo dbInfo, DbInfo targetDbInfo) throws Exception {
        jdbcDao.setDataSource(SqlFactory.dataSourceConnection(dbInfo));
        targetJdbcDao.setDataSource(SqlFactory.dataSourceConnection(targetDbInfo));
    }

    @Override
    public Map<String, Object> selectOne(Map<String, Object> data) throws Exception {
        return selectOne(selectId(data));
    }

    @Override
    public Map<String, Object> selectOne(PrimaryKey key) throws Exception {
        return jdbcDao.selectOne(sqlBean.getSelectOneSql(), key.values(), dateFormat);
    }

    /**
     * The key values of the row, in source pk order.
     */
    @Override
    public PrimaryKey selectId(Map<String, Object> data) throws Exception {
        PrimaryKey primaryKey = new PrimaryKey();
        for (String pk : table.getPk().split(",")) {
            primaryKey.add(new Primary(pk, pk, data.get(pk)));
        }
        return primaryKey;
    }

    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        return hasOne(selectId(data));
    }

    /**
     * Counts the rows with this key in the target.
     */
    @Override
    public int hasOne(PrimaryKey id) throws Exception {
        return targetJdbcDao.getIntValue(sqlBean.getHasOneSql(), id.values());
    }

    /**
     * A time value with '-' or '+' after its first character is a ConvertUtil.time expression;
     * otherwise the latest time of that column from the bound start is read from the source.
     */
    public String maxDate(String start) throws Exception {
        String max = table.getGxsjcValue();
        if (max.indexOf("-") > 0 || max.indexOf("+") > 0) {
            return ConvertUtil.time(max);
        }
        return dateFormat.formatTime(jdbcDao.getObject(sqlBean.getMaxSql(), dateFormat.timeFormat(start)));
    }

    /**
     * "" when the table has no minimum.
     */
    public String minDate(String start) throws Exception {
        return table.isMin() ? dateFormat.formatTime(ConvertUtil.time(table.getMinsj())) : "";
    }

    protected List<Map<String, Object>> query(String sql, Object... params) throws Exception {
        return jdbcDao.executeQuery(sql, params, dateFormat);
    }

    protected Object[] window(DateFormat format, String start, String end) {
        return new Object[]{format.timeFormat(start), format.timeFormat(end)};
    }

    /**
     * The given values followed by the page's two limit values.
     */
    protected Object[] page(int page, int size, Object... params) {
        PageIndex pageIndex = dateFormat.limit(page, size);
        Object[] values = Arrays.copyOf(params, params.length + 2);
        values[params.length] = pageIndex.getIndex1();
        values[params.length + 1] = pageIndex.getIndex2();
        return values;
    }
}
