/*
 * Declares the storage the engine calls for table settings (table, columns, statements, database
 * info) and for the record of each run: its creation, state, counters, page and batch progress,
 * and stored exceptions. TaskBeanService uses selectDbInfo to build connection pools, and on each
 * failure calls saveException with the row's JSON followed by error with a count of one.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;

import java.util.Date;
import java.util.List;

/**
 * What the engine reads of a table's settings and records of every run; the program implements it
 * as the bean taskInfoService.
 */
public interface TaskInfoService {

    Table tableInfo(String tableId);

    List<Column> column(String tableId);

    Sql sql(String tableId);

    /**
     * Its result is turned into a data source by SqlFactory.dataSourceConnection.
     */
    DbInfo selectDbInfo(String dbId);

    void insertTask(TaskInfo info);

    void state(String id, int state, Date end);

    void total(String id, int num);

    void updateRealTotal(String id, int total);

    void success(String id, int num);

    /**
     * num is added to the run's error count; TaskBeanService always passes 1.
     */
    void error(String id, int num);

    void taskPageTotal(String id, int num);

    void updatePage(String id, int page);

    void updateBatch(long batches, int total, String id, long target);

    void updateCurrentBatch(long batch, String id);

    void insertSuccess(String id, int insert, int success);

    void insertUpdateSuccess(String id, int insert, int update, int success);

    void insertUpdateDeleteSuccess(String id, int insert, int update, int delete, int success);

    void updateDelete(String id, int delete);

    /**
     * task is the run id, data the row as JSON text.
     */
    void saveException(String task, String message, String data);

    void updateTime(String name, String date);
}
