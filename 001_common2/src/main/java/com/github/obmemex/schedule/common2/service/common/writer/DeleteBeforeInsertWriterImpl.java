/*
 * Extends the common writer for the delete-then-insert batch mode. Rows are first removed from the
 * target by key in one transaction, then reinserted through the shared insert SQL and callback.
 * Deletion failures are rolled back and recorded on the BatchList instead of being thrown.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

import com.github.obmemex.core.bean.ReplaceMap;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchDeleteBeforeInsertWriter;
import com.github.obmemex.schedule.common2.util.DeleteCallBackImpl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DeleteBeforeInsertWriterImpl extends CommonWriter  implements BatchDeleteBeforeInsertWriter {

    public DeleteBeforeInsertWriterImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int executeDelete(BatchList batchList,List<Map<String,Object>> list) throws Exception {
        PreparedStatement stmt = null;
        int res = -1;
        Connection targetConn = null;
        try {
            targetConn = targetJdbcDao.conn();
            // Auto-commit is switched off so that the IN delete is committed only after
            // executeUpdate succeeds, and is rolled back in the catch otherwise.
            targetConn.setAutoCommit(false);

            List<Map<String,Object>> allData = list;
            // An empty list returns 0 early, and the finally block still closes the connection.
            if(allData.isEmpty()){
                return 0;
            }
            String pk = table.getPk();
            String sql = sqlBean.getDeleteInSql();
            StringBuilder sb = new StringBuilder();
            // Key values are read from each row under the source pk name but matched against the
            // target key column. Three rows give WHERE targetpk IN(?,?,?) once the leading comma
            // is dropped.
            sb.append(sql).append(" WHERE ").append(table.getTargetpk())
                    .append(" IN(");
            StringBuilder str = new StringBuilder();
            List<String> ids = new ArrayList<>();
            int i = 0;
            for(Map<String,Object> map:allData){
                String id = StringUtil.valueOf(map.get(pk));
                str.append(",?");
                ids.add(id);
                i++;
            }
            sb.append(str.deleteCharAt(0)).append(")");

            stmt = targetConn.prepareStatement(sb.toString());
            for (int j = 0; j < ids.size(); j++) {
                stmt.setString(j + 1, ids.get(j));
            }
            i = stmt.executeUpdate();
            targetConn.commit();
            res = i;
        } catch (Exception e) {
            // On any failure the result stays -1 and the exception is stored on the batch list.
            JdbcDao.rollback(targetConn);
            batchList.setException(e);
        } finally {
            JdbcDao.closeStmt(stmt);
            stmt = null;
            JdbcDao.closeConn(targetConn);
            targetConn = null;
        }
        return res;
    }

    @Override
    public int executeInsert(BatchList batchList, List allData)throws Exception {
        // Takes the rows as an argument instead of reading batchList.getInsert(); otherwise it
        // follows CommonWriter.executeInsert, including key replacement.
        String sql = sqlBean.getInsertSql();
        List<Map<String,Object>> insertBatches = allData;
        if(StringUtil.listIsNull(insertBatches)){
            return 0;
        }
        if(table.isPkReplace()){
            insertBatches= ReplaceMap.replaceSet(insertBatches,table.getPk().split(","));
        }
        return targetJdbcDao.executeInsert(sql,insertBatches, insertCallBack);
    }

    @Override
    public int delete(Map<String, Object> data) throws Exception {
        // Deletes one row with the delete SQL, binding parameters through a fresh
        // DeleteCallBackImpl over the column list.
        return targetJdbcDao.update(sqlBean.getDeleteSql(),data,new DeleteCallBackImpl(columns));
    }
}
