/*
 * Shared base for the Elasticsearch readers. It holds the source connection, the target
 * connection, the index and type names and the two date dialects. The constructor builds the
 * dialects and stores the selected columns on the source dialect. init then wires the connections
 * and resolves the names, and nothing should query before that. Key lookups build a PrimaryKey
 * from the table's pk list. selectOne reads that key from the source, while hasOne checks it
 * against the target.
 */
package com.github.obmemex.schedule.common2.service.elasticsearch.reader;

import com.github.obmemex.core.util.StringUtil;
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
import com.github.obmemex.schedule.common2.service.face.ReaderInit;
import com.github.obmemex.schedule.common2.util.EsDao;

import java.util.List;
import java.util.Map;

public class CommonEsReader implements DataReader, Compare, ReaderInit {
    /**
     * Supplies the stored target compare total statement used by the subclasses for JDBC targets.
     */
    protected Sql sqlBean;
    /**
     * The source index, set only in init from the table owner and the source db owner.
     */
    protected String index;
    protected String targetIndex;
    /**
     * The source type, taken from the table's tn in init.
     */
    protected String type;
    protected String targetType;
    protected Table table;
    protected EsDao esDao = new EsDao();
    /**
     * It gets a data source only when the target's type is elasticsearch. With a JDBC target it
     * stays unconfigured.
     */
    protected EsDao targetEsDao = new EsDao();
    /**
     * The target pool when the target is a JDBC db, whose counts run the table's stored statements.
     */
    protected JdbcDao targetSqlDao;

    /**
     * The source dialect. It also carries the column array that every source query projects.
     */
    protected DateFormat dateFormat;
    /**
     * Formats the time bounds passed to the JDBC target's count statement.
     */
    protected DateFormat targetDateFormat;

    public CommonEsReader(Sql sqlBean, Table table, List<Column> columns) throws Exception {
        this.sqlBean = sqlBean;
        this.table = table;
        this.dateFormat = SqlFactory.dialect(table);
        // The columns are stored on the dialect so that later columnArray calls return them.
        this.dateFormat.setColumnArray(columns);
        this.targetDateFormat = SqlFactory.targetDialect(table);
    }



    @Override
    public Map<String, Object> selectOne(Map<String, Object> data) throws Exception {
        // Builds the key from the row's pk values, then looks it up in the source.
        return selectOne(selectId(data));
    }

    @Override
    public void init(DbInfo dbInfo, DbInfo targetDbInfo) throws Exception {
        esDao.setDataSource(dbInfo);
        // The equals check is case-sensitive, and a null type fails it. Any type other than
        // exactly elasticsearch makes a JDBC pool.
        if ("elasticsearch".equals(targetDbInfo.getType())) {
            targetEsDao.setDataSource(targetDbInfo);
        } else {
            targetSqlDao = new JdbcDao();
            targetSqlDao.setDataSource(SqlFactory.dataSourceConnection(targetDbInfo));
        }
        // index and type are assigned only here, so a reader used before init queries with null
        // names.
        index= StringUtil.valueOf(table.getOwner(),dbInfo.getOwner());
        targetIndex=StringUtil.valueOf(table.getTargetOwner(),targetDbInfo.getOwner());
        type=table.getTn();
        targetType=table.getTtn();
    }

    /**
     * 根据key 获取一个对象
     */
    @Override
    public Map<String, Object> selectOne(PrimaryKey primaryKeys) throws Exception {
        // EsDao.selectOne takes type before index, the reverse of the other EsDao calls.
        return esDao.selectOne(type,index,primaryKeys.value(),dateFormat.columnArray());
    }

    /**
     * PrimaryKey
     *
     * @param data 验证数据是否存在，数据对应的主键
     * @return 数据对应的主键
     */
    @Override
    public PrimaryKey selectId(Map<String, Object> data) throws Exception {
        // The pk list is split on commas without trimming. For "id,code" the key gets two entries,
        // each with the pk as both column and name and data.get(pk) as value. A pk absent from
        // data gets a null value.
        String[] pks=table.getPk().split(",");
        PrimaryKey primaryKey=new PrimaryKey();
        for(String pk:pks){
            primaryKey.add(new Primary(pk,pk,data.get(pk)));
        }
        return primaryKey;
    }

    /**
     * 大于等于1 表示存在 0 表示不存在，小于0表示重复
     */
    @Override
    public int hasOne(Map<String, Object> data) throws Exception {
        return hasOne(selectId(data));
    }

    @Override
    public int hasOne(PrimaryKey id) throws Exception {
        // The lookup runs on the target, not the source, using the key's column names and values.
        return (int) targetEsDao.getHasValue(targetIndex,targetType,id.columnName(),id.value());
    }


}
