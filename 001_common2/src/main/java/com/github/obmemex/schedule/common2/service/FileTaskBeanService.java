/*
 * Builds a task that reads a spreadsheet-style file and writes it to a target database. The
 * constructors set the table, then build a FileReaderImpl (only for the "excel" sync mode) and a
 * writer chosen from ModelType by the table's model, and pass both to the parent's init. The later
 * init() looks up only the target DbInfo, creates a plain batch executor, publishes the timer's
 * parameter JSON to LocalParamContext, and initialises the writer twice: first with that JSON,
 * then with the target DbInfo. Comparison is not supported.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.RWbean;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.factory.ExeFactory;
import com.github.obmemex.schedule.common2.factory.LocalParamContext;
import com.github.obmemex.schedule.common2.log.LoggerManager;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.common.reader.FileReaderImpl;
import com.github.obmemex.schedule.common2.service.face.WriterInit;
import com.github.obmemex.schedule.common2.util.ModelType;

import java.lang.reflect.Constructor;
import java.util.List;

public class FileTaskBeanService extends TaskBeanService {

    /**
     * Needed by dataReader and dataWriter, so every constructor assigns it before calling them.
     */
    private Table table;

    public FileTaskBeanService(TaskTimer taskTimer, TimerParam param, TaskInfoService taskInfoService) throws Exception {
        String id = taskTimer.getTableId();
        Table table = taskInfoService.tableInfo(id);
        List<Column> columns = taskInfoService.column(id);
        Sql sql = taskInfoService.sql(id);
        this.table = table;
        DataReader dataReader = dataReader(sql, columns, taskTimer.getJobType());
        SaveWriter dataWriter = dataWriter(sql, columns);
        RWbean rWbean = new RWbean(dataReader, dataWriter);
        init(rWbean, taskTimer, param, taskInfoService);
    }

    /**
     * Columns and SQL are fetched before the table here, but table is still assigned before the
     * reader and writer are built.
     */
    public FileTaskBeanService(String type, String id, String name, int batch, TimerParam param, TaskInfoService taskInfoService) throws Exception {

        List<Column> columns = taskInfoService.column(id);
        Sql sql = taskInfoService.sql(id);
        this.table = taskInfoService.tableInfo(id);

        DataReader dataReader = dataReader(sql, columns, type);
        SaveWriter dataWriter = dataWriter(sql, columns);
        RWbean rWbean = new RWbean(dataReader, dataWriter);
        init(rWbean, name, batch, type, param, taskInfoService);
    }

    /**
     * Uses an already loaded table, columns and SQL, so no lookups go through taskInfoService.
     */
    public FileTaskBeanService(String type, Table table, List<Column> columns, Sql sql, String name, int batch, TimerParam param, TaskInfoService taskInfoService) throws Exception {
        this.table = table;

        DataReader dataReader = dataReader(sql, columns, type);
        SaveWriter dataWriter = dataWriter(sql, columns);
        // Prints the resolved writer class to standard output.
        System.out.println(dataWriter.getClass().getName());
        RWbean rWbean = new RWbean(dataReader, dataWriter);
        init(rWbean, name, batch, type, param, taskInfoService);

    }

    @Override
    public void init() throws Exception {
        // Only the target database is resolved; the file reader gets no database info here.
        DbInfo targetDbInfo = taskInfoService.selectDbInfo(table.getTargetDb());
        LoggerManager.info(name, "file init ....");


        exeFace = ExeFactory.exeBatchFace(dataWriter, batch);
        exeFace.init(this, taskInfoService, name, param);
        // The parameter JSON is placed in LocalParamContext before the writer's own init receives
        // the same JSON.
        LocalParamContext.putParam(taskTimer.getParamJson());
        dataWriter.init(taskTimer.getParamJson());
        WriterInit writer = WriterInit.class.cast(dataWriter);
        // The writer must implement WriterInit, otherwise this cast throws ClassCastException.
        writer.init(targetDbInfo);
    }

    @Override
    public TaskFlow createCompareModel() throws Exception {
        // Always refuses, whatever the table's settings.
        throw new SysException("该任务不支持对账");
    }

    private SaveWriter dataWriter(Sql sql, List<Column> columns) throws Exception {
        // Unlike the common service, no "es-" prefix is added, so the key is the model alone.
        Class writerClass = ModelType.commonWriter(table.getModel());
        Constructor constructor = writerClass.getConstructor(Sql.class, Table.class, List.class);
        return (SaveWriter) constructor.newInstance(sql, table, columns);
    }


    private DataReader dataReader(Sql sql, List<Column> columns, String type) throws Exception {
        // The match is exact and case-sensitive; a null sync mode also fails, because equals is
        // called on the literal, and the message carries the rejected value.
        if(!"excel".equals(table.getSyncMode())){
            throw new SysException("找不到合适 reader "+table.getSyncMode());
        }
        return new FileReaderImpl(sql, table, columns);
    }

}
