/*
 * Implements TaskInfoService by passing each call unchanged to one of four DAOs. Table metadata
 * reads go to TableMapperDao, run progress and counters to TaskInfoDao, exceptions to
 * ExceptionDao, and schedule start times to ScheduleDao. The engine's flow records each run
 * through these methods, as TaskFlowTest's checks on updateBatch, updateTime, state and
 * saveException show. Only saveException adds values of its own.
 */
package com.github.obmemex.schedule.mains.service;

import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import com.github.obmemex.schedule.mains.dao.ExceptionDao;
import com.github.obmemex.schedule.mains.dao.ScheduleDao;
import com.github.obmemex.schedule.mains.dao.TableMapperDao;
import com.github.obmemex.schedule.mains.dao.TaskInfoDao;

import java.util.Date;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * What the engine reads of a table and records of each run, served by the program's tables.
 */
@Service("taskInfoService")
public class TaskInfoServiceImpl implements TaskInfoService {
    @Autowired
    private TableMapperDao tableMapperDao;
    @Autowired
    private TaskInfoDao taskInfoDao;
    @Autowired
    private ExceptionDao exceptionDao;
    @Autowired
    private ScheduleDao scheduleDao;

    @Override
    public Table tableInfo(String tableId) {
        return tableMapperDao.tableInfo(tableId);
    }

    @Override
    public List<Column> column(String tableId) {
        return tableMapperDao.column(tableId);
    }

    @Override
    public Sql sql(String tableId) {
        return tableMapperDao.sql(tableId);
    }

    @Override
    public DbInfo selectDbInfo(String dbId) {
        return tableMapperDao.selectDbInfo(dbId);
    }

    @Override
    public void insertTask(TaskInfo info) {
        taskInfoDao.insertTask(info);
    }

    /**
     * end is the finish time; the flow tests see FINISHED, STOPPED and FAILED passed as the state.
     */
    @Override
    public void state(String id, int state, Date end) {
        taskInfoDao.state(id, state, end);
    }

    @Override
    public void total(String id, int num) {
        taskInfoDao.total(id, num);
    }

    @Override
    public void updateRealTotal(String id, int total) {
        taskInfoDao.updateRealTotal(id, total);
    }

    @Override
    public void success(String id, int num) {
        taskInfoDao.success(id, num);
    }

    @Override
    public void error(String id, int num) {
        taskInfoDao.error(id, num);
    }

    @Override
    public void taskPageTotal(String id, int num) {
        taskInfoDao.taskPageTotal(id, num);
    }

    @Override
    public void updatePage(String id, int page) {
        taskInfoDao.updatePage(id, page);
    }

    /**
     * The arguments come in the order batches, total, id, target, unlike the id-first methods
     * around it; a day-split run of three windows passes 3 batches and a target of 0.
     */
    @Override
    public void updateBatch(long batches, int total, String id, long target) {
        taskInfoDao.updateBatch(batches, total, id, target);
    }

    /**
     * batch comes before id here, as in updateBatch.
     */
    @Override
    public void updateCurrentBatch(long batch, String id) {
        taskInfoDao.updateCurrentBatch(batch, id);
    }

    /**
     * The insert, update and delete counters travel together with success in one DAO call, in this
     * method and in its two wider forms below.
     */
    @Override
    public void insertSuccess(String id, int insert, int success) {
        taskInfoDao.insertSuccess(id, insert, success);
    }

    @Override
    public void insertUpdateSuccess(String id, int insert, int update, int success) {
        taskInfoDao.insertUpdateSuccess(id, insert, update, success);
    }

    @Override
    public void insertUpdateDeleteSuccess(String id, int insert, int update, int delete, int success) {
        taskInfoDao.insertUpdateDeleteSuccess(id, insert, update, delete, success);
    }

    @Override
    public void updateDelete(String id, int delete) {
        taskInfoDao.updateDelete(id, delete);
    }

    /**
     * Each exception gets a new id and the current time.
     */
    @Override
    public void saveException(String task, String message, String data) {
        // The time saved is the moment of saving, not of the failure; in the flow's failure test,
        // message is the exception's toString text.
        exceptionDao.saveException(IdGeneratorUtil.uuid32(), task, message, data, new Date());
    }

    @Override
    public void updateTime(String name, String date) {
        // name is the schedule name, and date is the yyyy-MM-dd HH:mm:ss text that becomes its
        // next start, as ElasticsearchTest reads back through getStartTime.
        scheduleDao.updateTime(name, date);
    }
}
