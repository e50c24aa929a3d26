/*
 * Save-or-update writer that adds an update path to CommonWriter's inserts. Rows are queued on the
 * BatchList's update list and flushed with the update SQL and the shared update callback.
 */
package com.github.obmemex.schedule.common2.service.common.writer;

import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.writer.batch.BatchWriter;

import java.util.List;
import java.util.Map;

/**
 *  保存或更新
 */
public class SaveOrUpdateWriterImpl extends CommonWriter  implements BatchWriter {


    public SaveOrUpdateWriterImpl(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        super(sqlBean, table, columns);
    }

    @Override
    public int executeUpdate(BatchList batchList) throws Exception {
        // Returns 0 without a database call when StringUtil.listIsNull accepts the update list;
        // otherwise it returns the int from targetJdbcDao.executeUpdate.
        List list = batchList.getUpdate();
        if(StringUtil.listIsNull(list)){
            return 0;
        }
        return targetJdbcDao.executeUpdate(sqlBean.getUpdateSql(),list,updateCallBack);
    }

    @Override
    public void addUpdateBatch(BatchList batchList, Map<String, Object> data) throws Exception {
        batchList.addUpdate(data);
    }


    @Override
    public int update(Map<String,Object> data) throws Exception {
        // Single-row update using the same SQL and callback as the batch path.
        return targetJdbcDao.update(sqlBean.getUpdateSql(),data,updateCallBack);
    }


    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        return hasOne(selectId(data));
    }

    @Override
    public int hasOne(PrimaryKey id) throws Exception {
        // Same existence query as CommonWriter.hasOne, with the key values as parameters.
        return targetJdbcDao.getIntValue(sqlBean.getHasOneSql(),id.values());
    }
}
