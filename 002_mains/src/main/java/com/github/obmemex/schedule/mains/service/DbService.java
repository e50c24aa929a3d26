package com.github.obmemex.schedule.mains.service;

import com.alibaba.druid.pool.DruidDataSource;
import com.alibaba.fastjson.JSONArray;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.jdbc.datasource.BasicDataSource;
import com.github.obmemex.schedule.common2.bean.DataSourceInfo;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.db.impl.ElasticsearchMetadata;
import com.github.obmemex.schedule.common2.factory.es.EsDataSource;
import com.github.obmemex.schedule.mains.dao.ScheduleDao;
import com.github.obmemex.schedule.mains.dao.TableMapperDao;
import com.github.obmemex.schedule.mains.dao.TaskInfoDao;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * The configured databases (guiyjz_schedule_db) and the pools SqlFactory holds for them.
 */
@Service("dbService")
public class DbService {
    @Autowired
    private TableMapperDao tableMapperDao;
    @Autowired
    private TaskInfoDao taskInfoDao;
    @Autowired
    private ScheduleDao scheduleDao;

    /**
     * One entry per pool held, with the database it serves (null once that row is inactive); an
     * Elasticsearch pool has no statistics.
     */
    public JSONArray poolInfo() {
        JSONArray array = new JSONArray();
        for (Map.Entry<String, DataSource> pool : SqlFactory.dataSources().entrySet()) {
            DataSource ds = pool.getValue();
            DataSourceInfo info = ds instanceof DruidDataSource ? new DataSourceInfo((DruidDataSource) ds)
                    : ds instanceof BasicDataSource ? new DataSourceInfo((BasicDataSource) ds) : new DataSourceInfo();
            info.setDb(getById(pool.getKey()));
            array.add(info);
        }
        return array;
    }

    /**
     * Running tasks of the schedules whose table reads from the database of this name.
     */
    public List<TaskInfo> taskinfo(String name) {
        return taskInfoDao.taskInfo(name);
    }

    public List<TaskInfo> test(String name) {
        return taskinfo(name);
    }

    public List<DbInfo> list() {
        return tableMapperDao.selectDB();
    }

    /**
     * False when the id is missing or inactive.
     */
    public boolean testConnection(String id) {
        DbInfo db = getById(id);
        return db != null && testConnection(db);
    }

    /**
     * Opens and closes one plain connection with these values, outside the pools, so unsaved or
     * changed settings are what is tried. For Elasticsearch that is a transport client, which
     * reaches a node only when the cluster name matches.
     */
    public boolean testConnection(DbInfo db) {
        try {
            if ("elasticsearch".equals(db.getType())) {
                try (EsDataSource es = (EsDataSource) new ElasticsearchMetadata().dataSource(db)) {
                    return !es.getClient().connectedNodes().isEmpty();
                }
            }
            JdbcDao.createConn(db.getDriver(), db.getUrl(), db.getUsername(), db.getPassword()).close();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public void stopDb(String id) {
        SqlFactory.closeDataSource(id);
    }

    public void startDb(String id) {
        SqlFactory.dataSourceConnection(getById(id));
    }

    /**
     * Closes every pool held and opens it again from the row as it now stands; pools of rows gone
     * inactive stay closed.
     */
    public void refresh() {
        for (String id : new ArrayList<>(SqlFactory.dataSources().keySet())) {
            SqlFactory.closeDataSource(id);
            DbInfo db = getById(id);
            if (db != null) {
                SqlFactory.dataSourceConnection(db);
            }
        }
    }

    /**
     * A new id, and state 1 when none is given, or no read would see the row.
     */
    public void save(DbInfo db) {
        db.setId(IdGeneratorUtil.uuid32());
        if (db.getState() == 0) {
            db.setState(1);
        }
        tableMapperDao.saveDb(db);
    }

    public void update(DbInfo db) {
        tableMapperDao.updateDb(db);
    }

    public List dialects() {
        return scheduleDao.supportDialect(null);
    }

    public List database() {
        return scheduleDao.supportDb();
    }

    public DbInfo getById(String id) {
        return tableMapperDao.selectDbInfo(id);
    }
}
