/*
 * Runs SQL against the target database for sync work: subclasses supply each statement's text and
 * the ordered map keys for its parameters, and this class binds values, executes, logs failures
 * and rethrows them as SysException. Reads go through the JdbcDao from LocalContext with this
 * object as the row callback, so addMap builds each result map. Writes come in two forms: methods
 * that open their own connection, disable auto-commit, commit and close it, and methods taking a
 * Connection that only prepare, bind and run, leaving commit, rollback and closing to the caller.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.core.util.data.NumberUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.schedule.common2.factory.LocalContext;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class TargetService implements QueryCallBack {

    /**
     * Static, so every subclass logs through this one logger; error entries include the SQL text
     * and the stack trace.
     */
    protected static final Logger logger= LoggerFactory.getLogger(TargetService.class);

    /**
     * Passes this as the QueryCallBack, so each row is built by addMap; params fill the
     * placeholders of targetDataSql in order.
     */
    public List<Map<String,Object>> targetData(Object[] params) throws Exception {
        String sql=targetDataSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.executeQuery(sql,params,this);
    }

    /**
     * Runs targetTotalSql with params and returns the single int the DAO reads from it.
     */
    public int targetTotal(Object[] params) throws Exception {
        String sql=targetTotalSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql,params);
    }

    /**
     * Single-object form; how a non-array params is bound is left to JdbcDao.
     */
    public List<Map<String,Object>> targetData(Object params) throws Exception {
        String sql=targetDataSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.executeQuery(sql,params,this);
    }

    public int targetTotal(Object params) throws Exception {
        String sql=targetTotalSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql,params);
    }

    /**
     * No-parameter form, for a targetDataSql without placeholders.
     */
    public List<Map<String,Object>> targetData() throws Exception {
        String sql=targetDataSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.executeQuery(sql,this);
    }

    public int targetTotal() throws Exception {
        String sql=targetTotalSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql);
    }

    /**
     * Opens its own connection and commits all rows in one transaction, so a failure on any row
     * rolls back the whole list. The return value is the number of maps batched, not the driver's
     * affected-row counts: with 3 maps it returns 3 even if an UPDATE matched no row.
     */
    public int executeUpdate(List<Map<String, Object>> updateList) throws Exception {
        String sql = updateSql();
        int res = -1;
        PreparedStatement stmt = null;
        Connection targetConn = null;
        try {
            int i = 0;
            targetConn = conn();
            // Auto-commit off so the commit below covers the whole batch and the rollback in catch
            // can undo it.
            targetConn.setAutoCommit(false);
            stmt = targetConn.prepareStatement(sql);
            for (Map<String, Object> data : updateList) {
                setUpdateValue(data,stmt);
                stmt.addBatch();
                i++;
            }
            stmt.executeBatch();
            targetConn.commit();
            res = i;
        } catch (Exception e) {
            JdbcDao.rollback(targetConn);
            logger.error("修改出错 "+sql, e);
            // Only the message survives in SysException; the stack trace is kept in the log entry
            // above.
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(targetConn);
            stmt = null;
            targetConn = null;
        }
        return res;
    }

    /**
     * Same transaction and return rules as executeUpdate(List), binding through insertParams.
     */
    public int executeInsert(List<Map<String, Object>> insertList) throws Exception {
        String sql = insertSql();
        int res = -1;
        PreparedStatement stmt = null;
        Connection targetConn = null;
        try {
            targetConn = conn();
            targetConn.setAutoCommit(false);
            stmt = targetConn.prepareStatement(sql);
            int i = 0;
            for (Map<String, Object> data : insertList) {
                setInsertValue(data,stmt);
                stmt.addBatch();
                i++;
            }
            stmt.executeBatch();
            targetConn.commit();
            res = i;
        } catch (Exception e) {
            JdbcDao.rollback(targetConn);
            logger.error("插入出错 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(targetConn);
            stmt = null;
            targetConn = null;
        }
        return res;
    }

    /**
     * Uses the caller's connection and neither commits, rolls back nor closes it, so several calls
     * can share one transaction. Returns NumberUtil.sum of the per-statement counts; under JDBC a
     * driver may report Statement.SUCCESS_NO_INFO (-2) for an entry, and that value goes into the
     * sum.
     */
    public int executeUpdate(Connection targetConn,List<Map<String, Object>> updateList) throws Exception {
        String sql = updateSql();
        int res = -1;
        PreparedStatement stmt = null;
        try {
            stmt = targetConn.prepareStatement(sql);
            for (Map<String, Object> data : updateList) {
                setUpdateValue(data,stmt);
                stmt.addBatch();
            }
            int[] counts = stmt.executeBatch();
            res = NumberUtil.sum(counts);
        } catch (Exception e) {
            logger.error("修改出错 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
        }
        return res;
    }

    /**
     * Caller-owned connection as in executeUpdate(Connection, List); only the statement is closed
     * here.
     */
    public int executeInsert(Connection targetConn, List<Map<String, Object>> insertList) throws Exception {
        String sql = insertSql();
        int res = -1;
        PreparedStatement stmt = null;
        try {
            stmt = targetConn.prepareStatement(sql);
            for (Map<String, Object> data : insertList) {
                setInsertValue(data,stmt);
                stmt.addBatch();
            }
            int[] counts = stmt.executeBatch();
            res = NumberUtil.sum(counts);
        } catch (Exception e) {
            logger.error("插入出错 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
        }
        return res;
    }

    /**
     * Returns the int the DAO reads from hasOneSql; what that number means is up to the subclass
     * SQL.
     */
    public int hasOne(Object[] params) throws Exception {
        String sql=hasOneSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql, params);
    }

    public int hasOne(String param) throws Exception {
        String sql=hasOneSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql, param);
    }

    /**
     * Does not touch auto-commit or call commit, so whether the row persists depends on the mode
     * of the connection conn() returns. Returns 1 whenever execute() completes.
     */
    public int insert(Map<String, Object> map) throws Exception {
        String sql=insertSql();
        PreparedStatement stmt=null;
        Connection conn=null;
        try{
            conn=conn();
            stmt=conn.prepareStatement(sql);
            setInsertValue(map,stmt);
            stmt.execute();
        }catch (Exception e){
            logger.error("新增出错"+ sql,e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(conn);
            stmt = null;
            conn = null;
        }
        return 1;
    }

    /**
     * Single-row update committed on its own connection; returns 1 on success regardless of how
     * many rows matched.
     */
    public int update(Map<String, Object> map) throws Exception {
        String sql=updateSql();
        PreparedStatement stmt = null;
        Connection targetConn = null;
        int i=-1;
        try {
            targetConn = conn();
            targetConn.setAutoCommit(false);
            stmt = targetConn.prepareStatement(sql);
            setUpdateValue(map,stmt);
            stmt.executeUpdate();
            targetConn.commit();
            i=1;
        } catch (Exception e) {
            logger.error("更新出错 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(targetConn);
            stmt = null;
            targetConn = null;
        }
        return i;
    }

    public int goalDataTotal(Object[] params) throws Exception {
        String sql=goalDataTotalSql();
        return value(sql, params);
    }

    /**
     * Returns the first-column values of rows matching the ids in allData: inSql gets one
     * placeholder per row appended, so 3 rows give inSql + " IN(?,?,?)", and inSql must end where
     * an IN list is valid, such as after a column in a WHERE clause. Duplicate ids are each bound,
     * but the set keeps one copy of each result.
     */
    public Set<String> in(List<Map<String, Object>> allData, String idKey) throws Exception {
        String sql = inSql();
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Set<String> result = new HashSet<>();
        Connection targetConn = null;
        try {
            targetConn = conn();
            StringBuilder sb = new StringBuilder();
            sb.append(sql).append(" IN(");
            StringBuilder str = new StringBuilder();
            List<String> ids = new ArrayList<>();
            for (Map<String, Object> map : allData) {
                // Ids are bound as strings, so the comparison happens on their string form.
                String id = StringUtil.valueOf(map.get(idKey));
                str.append(",?");
                ids.add(id);
            }
            // deleteCharAt(0) drops the leading comma; with an empty allData str is empty, so this
            // throws and the method fails with SysException.
            sb.append(str.deleteCharAt(0)).append(")");
            sql = sb.toString();
            stmt = targetConn.prepareStatement(sql);
            for (int j = 0; j < ids.size(); j++) {
                stmt.setString(j + 1, ids.get(j));
            }
            rs = stmt.executeQuery();
            while (rs.next()) {
                result.add(rs.getString(1));
            }
        } catch (Exception e) {
            logger.error("查询出错 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.close(rs, stmt, targetConn);
            rs = null;
            stmt = null;
            targetConn = null;
        }
        return result;
    }

    /**
     * Batch delete on its own connection, committed or rolled back as a whole; each map supplies
     * its id through setDeleteStmt. Returns the sum of the per-statement counts.
     */
    public int deleteData(List<Map<String, Object>> deleteList, String key) throws Exception {
        PreparedStatement stmt = null;
        int res = -1;
        Connection targetConn = null;
        String sql = deleteDataSql();
        try {
            targetConn = conn();
            targetConn.setAutoCommit(false);
            stmt = targetConn.prepareStatement(sql);
            for (Map<String, Object> map : deleteList) {
                setDeleteStmt(stmt,map,key);
                stmt.addBatch();
            }
            int[] counts = stmt.executeBatch();
            targetConn.commit();
            res = NumberUtil.sum(counts);
        } catch (Exception e) {
            JdbcDao.rollback(targetConn);
            logger.error("删除失败", e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
            JdbcDao.closeConn(targetConn);
            targetConn = null;
        }
        return res;
    }

    /**
     * Caller-owned-connection form of deleteData: no commit, rollback or close of targetConn.
     */
    public int executeDelete(Connection targetConn,List<Map<String, Object>> deleteList, String key) throws Exception {
        PreparedStatement stmt = null;
        int res = -1;
        String sql = deleteDataSql();
        try {
            stmt = targetConn.prepareStatement(sql);
            for (Map<String, Object> map : deleteList) {
                setDeleteStmt(stmt,map,key);
                stmt.addBatch();
            }
            int[] counts = stmt.executeBatch();
            res = NumberUtil.sum(counts);
        } catch (Exception e) {
            logger.error("删除失败 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
        }
        return res;
    }

    /**
     * Same steps and result as deleteData, with the SQL included in the failure log.
     */
    public int executeDelete(List<Map<String, Object>> deleteList, String key) throws Exception {
        PreparedStatement stmt = null;
        int res = -1;
        String sql = deleteDataSql();
        Connection conn=null;
        try {
            conn=conn();
            conn.setAutoCommit(false);
            stmt = conn.prepareStatement(sql);
            for (Map<String, Object> map : deleteList) {
                setDeleteStmt(stmt,map,key);
                stmt.addBatch();
            }
            int[] counts = stmt.executeBatch();
            conn.commit();
            res = NumberUtil.sum(counts);
        } catch (Exception e) {
            JdbcDao.rollback(conn);
            logger.error("删除失败 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(conn);
            stmt = null;
        }
        return res;
    }

    /**
     * Deletes all rows in one statement by appending " WHERE target IN(...)" to deleteDataSql, so
     * that SQL must carry no WHERE or placeholders of its own, and target is written into the SQL
     * text rather than bound. With two maps and target "id" the SQL ends " WHERE id IN(?,?)".
     * Returns the number of maps, not rows removed, and leaves auto-commit as conn() supplies it.
     */
    public int executeDeleteIn(List<Map<String, Object>> deleteList, String key,String target) throws Exception {
        PreparedStatement stmt = null;
        int res = -1;
        Connection targetConn = null;
        String sql = deleteDataSql();
        try {
            targetConn = conn();
            List<Map<String, Object>> allData = deleteList;
            // An empty list returns 0 before the deleteCharAt below can fail; finally still closes
            // the connection opened above.
            if(allData.isEmpty()){
                return 0;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(sql).append(" WHERE ").append(target).append(" IN(");
            StringBuilder str = new StringBuilder();
            List<String> ids = new ArrayList<>();
            int i=0;
            for (Map<String, Object> map : allData) {
                String id = StringUtil.valueOf(map.get(key));
                str.append(",?");
                ids.add(id);
                i++;
            }
            sb.append(str.deleteCharAt(0)).append(")");
            sql = sb.toString();
            stmt = targetConn.prepareStatement(sql);
            for (int j = 0; j < ids.size(); j++) {
                stmt.setString(j + 1, ids.get(j));
            }
            stmt.executeUpdate();
            res = i;
        } catch (Exception e) {
            logger.error("删除失败 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
            JdbcDao.closeConn(targetConn);
            targetConn = null;
        }
        return res;
    }


    /**
     * Single-row delete in its own transaction; returns the affected-row count from executeUpdate.
     */
    public int delete(Map<String, Object> map,String key) throws Exception {

        PreparedStatement stmt = null;
        int res = -1;
        String sql = deleteDataSql();
        Connection conn=null;

        try {
            conn=conn();
            conn.setAutoCommit(false);
            stmt = conn.prepareStatement(sql);

                setDeleteStmt(stmt,map,key);
                int i=stmt.executeUpdate();
                conn.commit();

            res = i;
        } catch (Exception e) {
            JdbcDao.rollback(conn);
            logger.error("删除失败 "+sql, e);
            throw new SysException(e.getMessage());
        }finally {
            JdbcDao.closeStmt(stmt);
            JdbcDao.closeConn(conn);
            stmt = null;
        }
        return res;
    }

    /**
     * Default delete binding: the value under key, as a string, into placeholder 1, so
     * deleteDataSql needs exactly one placeholder unless a subclass overrides this.
     * executeDeleteIn does not use it.
     */
    protected void setDeleteStmt(PreparedStatement stmt, Map<String, Object> map, String key) throws SQLException {
        String id = StringUtil.valueOf(map.get(key));
        stmt.setString(1, id);
    }

    /**
     * Shared single-int query helper, used by goalDataTotal and open to subclasses.
     */
    protected int value(String sql,Object[] params) throws Exception {
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.getIntValue(sql,params);
    }

    /**
     * this is not passed as a callback here, so the row map's shape comes from JdbcDao.selectOne,
     * not addMap.
     */
    public Map<String, Object> selectOne(Object[] params) throws Exception {
        String sql=selectOneSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.selectOne(sql, params);
    }

    public Map<String, Object> selectOne(Object params) throws Exception {
        String sql=selectOneSql();
        JdbcDao jdbcDao=jdbcDao();
        return jdbcDao.selectOne(sql, params);
    }




    protected abstract String targetDataSql();
    protected abstract String targetTotalSql();




    /**
     * Binds map values in updateParams order to placeholders 1..n: keys {"name","id"} put
     * map.get("name") at 1 and map.get("id") at 2. A missing key gives null from get, which is
     * passed to setObject as is.
     */
    protected void setUpdateValue(Map<String, Object> map, PreparedStatement stmt) throws SQLException {
        String[] keys = updateParams();
        int i = 1;
        for (String key : keys) {
            stmt.setObject(i, map.get(key));
            i++;
        }
    }

    protected abstract String[] updateParams();

    /**
     * Same positional scheme as setUpdateValue, driven by insertParams.
     */
    protected void setInsertValue(Map<String, Object> map,PreparedStatement stmt) throws SQLException {
        String[] keys = insertParams();
        int i = 1;
        for (String key : keys) {
            stmt.setObject(i, map.get(key));
            i++;
        }
    }

    protected abstract String[] insertParams();

    protected abstract String hasOneSql();

    protected abstract String insertSql();

    protected abstract String updateSql();

    protected abstract String goalDataTotalSql();

    protected abstract String inSql();

    protected abstract String selectOneSql();

    protected abstract String deleteDataSql();



    /**
     * Reads and conn() both go through the target DAO held by LocalContext.
     */
    protected JdbcDao jdbcDao() throws Exception {
        return LocalContext.getTargetJdbcDao();
    }

    /**
     * Every method here that calls conn() closes the connection in its finally block.
     */
    protected Connection conn() throws Exception {
        return LocalContext.getTargetJdbcDao().conn();
    }


    /**
     * Keys each row map by column label, so SQL aliases become the map keys. Values are fetched by
     * label; under JDBC, when two columns share a label getObject returns the first, so the second
     * put writes that same value again.
     */
    @Override
    public void addMap(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd,int size) throws Exception {
        for (int i = 1; i <= size; i++) {
            String name=rsmd.getColumnLabel(i);
            Object obj=rs.getObject(name);
            map.put(name, obj);
        }
    }

}
