/*
 * Base class for database-specific metadata readers: subclasses supply the catalog queries and a
 * type mapping, and this class runs them over JDBC connections taken from the configured DbInfo.
 * One of the init overloads must run first to set dbInfo and, in every overload except
 * init(DbInfo), the owner used as a query parameter. list, pk and tableColumns each open a
 * connection, bind a table name and owner, copy the rows into strings or maps, close everything in
 * finally and wrap any failure in a SysException. sqlColumn instead describes the result columns
 * of an ad hoc query assembled by sql.
 */
package com.github.obmemex.schedule.common2.factory.db;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.DateUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.bean.DataSourceBean;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.jdbc.util.ColumnUtil;
import com.github.obmemex.schedule.common2.bean.common.CreateInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.bean.common.Table;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import oracle.sql.TIMESTAMP;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DBMetadata {

    protected DbInfo dbInfo;

    /**
     * Schema owner bound into the catalog queries; it stays null when only init(DbInfo) has been
     * called.
     */
    protected String owner;

    protected static final Logger logger = LoggerFactory.getLogger(DBMetadata.class);

    public void init(CreateInfo createInfo, DbInfo dbInfo){
        // The owner is picked by StringUtil.valueOf from the create info's owner and the
        // database's default owner.
        owner = StringUtil.valueOf(createInfo.getOwner(), dbInfo.getOwner());
        this.dbInfo = dbInfo;
    }

    public void init(Table table, DbInfo dbInfo){
        owner = StringUtil.valueOf(table.getOwner(), dbInfo.getOwner());
        this.dbInfo = dbInfo;
    }

    public void init(DbInfo dbInfo){
        this.dbInfo = dbInfo;
    }

    public void init( String owner,DbInfo dbInfo){
        this.owner = owner;
        this.dbInfo = dbInfo;
    }

    public Connection connection(){
        // The numeric prefixes 1 to 4 in these log lines show which connection or data source
        // method ran; the password is not logged.
        logger.info("1.d={},u={},u={},t={},n={}",dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),
                dbInfo.getType(),dbInfo.getDbName());
        return dbInfo.connection();
    }

    protected Connection connection(DbInfo dbInfo){
        logger.info("2.d={},u={},u={},t={},n={}",dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),
                dbInfo.getType(),dbInfo.getDbName());
        return dbInfo.connection();
    }

    public String getOwner() {
        return owner;
    }

    public DbInfo getDbInfo() {
        return dbInfo;
    }

    public SelectBean checkSql(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        return sql(sqlselect,sqlfrom,sqlwhere);
    }

    /**
     * Normalises three SQL fragments into a SelectBean; every argument must be non-null because
     * each is trimmed. Example: "a, b", "t", "x=1" give " SELECT a, b", " FROM t", " WHERE 1=1 AND
     * x=1". The prefix checks ignore case, so "select a" is kept as "select a". A where clause
     * that StringUtil.isNull reports as null becomes " WHERE 1=1 ", which lets callers always
     * append further AND conditions.
     */
    public static SelectBean sql(String sqlselect, String sqlfrom, String sqlwhere) {
        sqlselect = sqlselect.trim();
        sqlfrom = sqlfrom.trim();
        sqlwhere = sqlwhere.trim();
        sqlselect = sqlselect.toUpperCase().startsWith("SELECT")?sqlselect:" SELECT "+sqlselect;

        sqlfrom = sqlfrom.toUpperCase().startsWith("FROM")?" "+sqlfrom:" FROM "+sqlfrom;

        if (StringUtil.isNull(sqlwhere)){
            sqlwhere = " WHERE 1=1 ";
        }else {
            sqlwhere = sqlwhere.toUpperCase().startsWith("WHERE")?" "+sqlwhere:" WHERE 1=1 AND "+sqlwhere;
        }
        return new SelectBean(sqlselect, sqlfrom, sqlwhere);
    }

    public DataSource dataSource(){
        logger.info("3.d={},u={},u={},t={},n={}",dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),
                dbInfo.getType(),dbInfo.getDbName());
        // The DbInfo param string is parsed as JSON into the pool settings handed to
        // JdbcDao.createDataSource together with the driver, URL and credentials.
        DataSourceBean dataSourceBean = JSONObject.parseObject(dbInfo.getParam(), DataSourceBean.class);
        return JdbcDao.createDataSource(dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),
                dbInfo.getPassword(),dataSourceBean);
    }

    /**
     * Ignores the dbInfo field and delegates entirely to the argument's own dataSource().
     */
    public DataSource dataSource(DbInfo dbInfo){
        logger.info("4.d={},u={},u={},t={},n={}",dbInfo.getDriver(),dbInfo.getUrl(),dbInfo.getUsername(),
                dbInfo.getType(),dbInfo.getDbName());
        return dbInfo.dataSource();
    }

    /**
     * Binds the table name as parameter 1 and the owner as parameter 2, so the selectColumns query
     * must declare its placeholders in that order; subclasses can override this to change the
     * binding.
     */
    public void setColumnStmt(PreparedStatement stmt,String tableName,String owner) throws SQLException {
        stmt.setString(1,tableName);
        stmt.setString(2,owner);
    }

    public abstract String toJavaType(Map<String, Object> map);

    public abstract String selectPk();

    public abstract String selectColumns();

    public abstract String selectTables();

    public abstract String selectViewColumns();

    public abstract String selectViews();

    public List<String> views(CreateInfo createInfo) throws SysException {
        return list(createInfo,selectViews());
    }

    public List<String> tables(CreateInfo createInfo) throws SysException {
        return list(createInfo, selectTables());
    }

    /**
     * Each result row must expose a column labelled TABLE_NAME, including the rows of the views
     * query, because only that column is read.
     */
    public List<String> list(CreateInfo createInfo, String select) throws SysException {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<String> tableNames = new ArrayList<String>();
        try {
            conn = connection();
            stmt = conn.prepareStatement(select);
            setListStmt(stmt,createInfo);

            rs = stmt.executeQuery();
            while (rs.next()){
                tableNames.add(rs.getString("TABLE_NAME"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Only the message is kept in the SysException; the original stack trace is printed
            // here but not chained.
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeResultSet(rs);
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(conn);
            rs=null;stmt=null;conn=null;
        }
        return tableNames;
    }

    private void setListStmt(PreparedStatement stmt, CreateInfo createInfo) throws SQLException {
        // The owner is bound only when the resolved value is non-null, so a query with an owner
        // placeholder fails if no owner can be found.
        String owner = StringUtil.valueOf(createInfo.getOwner(), getOwner());
        if (!StringUtil.isNull(owner)) {
            stmt.setString(1,owner);
        }
    }

    /**
     * Copies the primary key query's result into a map through JdbcDao.addMap; the table name and
     * the instance owner are bound by setPkStmt.
     */
    public Map<String, Object> pk(String tableName) throws SysException {
        Map<String, Object> map = new HashMap<String, Object>();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String select = selectPk();
        try {
            conn = connection();
            stmt = conn.prepareStatement(select);

            setPkStmt(stmt,tableName);


            rs = stmt.executeQuery();

            JdbcDao.addMap(rs,map);

        } catch (Exception e) {
            e.printStackTrace();
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.close(rs, stmt, conn);
            conn=null;stmt=null;rs=null;
        }
        return map;
    }

    /**
     * Uses the owner field rather than any per-call owner, so pk always looks in the owner chosen
     * at init.
     */
    protected void setPkStmt(PreparedStatement stmt, String tableName) throws SQLException {
        stmt.setString(1,tableName);
        stmt.setString(2,owner);
    }

    public List<Map<String, Object>> tableColumns(String owner, String tableName) throws SysException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;

        try {
            conn = connection();
            stmt = conn.prepareStatement(selectColumns());
            // An explicit owner argument takes part in StringUtil.valueOf together with the
            // instance owner.
            owner=StringUtil.valueOf(owner,getOwner());
            setColumnStmt(stmt,tableName,owner);
            rs = stmt.executeQuery();
            JdbcDao.addList(rs,list,true);


        } catch (Exception e) {
            e.printStackTrace();
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeResultSet(rs);
            JdbcDao.closeConn(conn);
            conn=null;stmt=null;rs=null;
        }
        // The Java type is added only after the connection is closed, because toJavaType reads
        // just the column map already loaded.
        for (Map<String, Object> map : list) {
            map.put("DATA_TYPE1",toJavaType(map));
        }
        return list;
    }

    /**
     * Produces one map per result column, not per row. Example: a query with 3 columns and 10 rows
     * yields 3 maps, and each COMMENTS value is that column's value in the first row.
     */
    public List<Map<String, Object>> sqlColumn(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        Connection conn = null;
        Statement stmt = null;
        ResultSet rs = null;
        //查询条件
        SelectBean sql = checkSql(sqlselect, sqlfrom, sqlwhere);
        try {
            conn = connection();
            stmt = conn.createStatement();


            // toLimit on the SelectBean builds the SQL that runs here.
            rs = stmt.executeQuery(sql.toLimit());

            ResultSetMetaData rsmd=rs.getMetaData();

            int size=rsmd.getColumnCount();

            // The first row is fetched once, before the column loop; with no rows, next is false
            // and no map gets a COMMENTS entry.
            boolean next = rs.next();
            for (int i=1;i<=size;i++){

                Map<String, Object> map = new HashMap<String, Object>();

                // The column label is used, so query aliases become COLUMN_NAME; with duplicate
                // labels, getObject(name) returns the first matching column's value.
                String name=rsmd.getColumnLabel(i);
                 if (next) {

                    Object obj = rs.getObject(name);
                    // Oracle TIMESTAMP values are formatted as "yyyy-MM-dd HH:mm:ss" text; every
                    // other value goes through ColumnUtil.convertData.
                    if (obj instanceof TIMESTAMP){
                        obj=DateUtil.dateFormat("yyyy-MM-dd HH:mm:ss",((TIMESTAMP)obj).timestampValue());
                    }else {
                        obj=ColumnUtil.convertData(obj);
                    }
                    map.put("COMMENTS",obj);
                }

                map.put("COLUMN_NAME",name);

                map.put("DATA_LENGTH",rsmd.getColumnDisplaySize(i));

                map.put("DATA_TYPE",rsmd.getColumnTypeName(i));

                // toJavaType receives the map after COLUMN_NAME, DATA_LENGTH, DATA_TYPE and any
                // COMMENTS have been set, so a subclass mapping can read those keys.
                map.put("DATA_TYPE1",toJavaType(map));

                list.add(map);
            }


        } catch (Exception e) {
            e.printStackTrace();
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.close(rs, stmt, conn);
            conn=null;stmt=null;rs=null;
        }
        return list;
    }
}
