/*
 * Builds a table-driven sync task: the constructors load the table, its columns and its SQL
 * through TaskInfoService, choose reader and writer classes from ModelType by a string key, create
 * them by reflection and pass the pair as an RWbean to the parent's init. The later init() looks
 * up the source and target DbInfo, initialises the reader with both, picks a compare or plain
 * batch executor and then initialises the writer with the target DbInfo. The table field is shared
 * state: it must be set before dataReader and dataWriter run, because both read it to build their
 * keys and to construct the objects.
 */
package com.github.obmemex.schedule.common2.service;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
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
import com.github.obmemex.schedule.common2.log.LoggerManager;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.face.ReaderInit;
import com.github.obmemex.schedule.common2.service.face.WriterInit;
import com.github.obmemex.schedule.common2.util.ModelType;

import java.lang.reflect.Constructor;
import java.util.List;

public class CommonTaskBeanService extends TaskBeanService {

    /**
     * Set once in the constructors and read by init, the key builders and the min/max/compare
     * checks.
     */
    private Table table;

    public CommonTaskBeanService(TaskTimer taskTimer, TimerParam param, TaskInfoService taskInfoService) throws Exception {
        String id = taskTimer.getTableId();
        Table table = taskInfoService.tableInfo(id);
        List<Column> columns = taskInfoService.column(id);
        Sql sql = taskInfoService.sql(id);
        // Must come before the dataReader and dataWriter calls below, which dereference table;
        // moving it later gives a NullPointerException.
        this.table = table;
        DataReader dataReader = dataReader(sql, columns, taskTimer.getJobType());
        SaveWriter dataWriter = dataWriter(sql, columns);
        RWbean rWbean = new RWbean(dataReader, dataWriter);
        init(rWbean, taskTimer, param, taskInfoService);
    }

    /**
     * Takes the job type, name and batch size directly instead of reading them from a TaskTimer.
     */
    public CommonTaskBeanService(String type, String id, String name, int batch, TimerParam param, TaskInfoService taskInfoService) throws Exception {
        this.table = taskInfoService.tableInfo(id);
        List<Column> columns = taskInfoService.column(id);
        Sql sql = taskInfoService.sql(id);
        DataReader dataReader = dataReader(sql, columns, type);
        SaveWriter dataWriter = dataWriter(sql, columns);
        RWbean rWbean = new RWbean(dataReader, dataWriter);
        init(rWbean, name, batch, type, param, taskInfoService);

    }

    @Override
    public void init() throws Exception {
        DbInfo dbInfo = taskInfoService.selectDbInfo(table.getDb());
        DbInfo targetDbInfo = taskInfoService.selectDbInfo(table.getTargetDb());
        LoggerManager.info(name, "common init ....");

        // The reader built by dataReader must also implement ReaderInit, or this cast throws
        // ClassCastException.
        ReaderInit reader = ReaderInit.class.cast(dataReader);

        reader.init(dbInfo, targetDbInfo);


        // Decided by the timer's job type, not by the type argument given to the second
        // constructor; compare jobs also get the compare type from param.
        if("COMPARE".equals(taskTimer.getJobType())){
            exeFace = ExeFactory.exeCompareBatchFace(dataWriter, batch, param.getCompareType());
        }else {
            exeFace = ExeFactory.exeBatchFace(dataWriter, batch);
        }
        exeFace.init(this, taskInfoService, name, param);
        // As with the reader, the writer class chosen by ModelType must implement WriterInit for
        // this cast to succeed.
        WriterInit writer = WriterInit.class.cast(dataWriter);
        writer.init(targetDbInfo);
    }

    @Override
    public boolean minDate() {
        // Maps directly to the table's min flag.
        return table.isMin();
    }

    @Override
    public boolean maxDate() {
        // Reports the table's gxsjc flag, which also selects the reader class in dataReader.
        return table.isGxsjc();
    }


    @Override
    public TaskFlow createCompareModel() throws Exception {
        // Tables without the comparesj flag are rejected with a SysException saying the task does
        // not support comparison.
        if(!table.isComparesj()){
            throw new SysException("该任务不支持对账");
        }
        return createCompareTaskFlow();
    }

    private SaveWriter dataWriter(Sql sql, List<Column> columns) throws Exception {
        String key;
        // For a target component starting with "elasticsearch" and model "full", the key becomes
        // "es-full"; any other component uses the model alone; a null component throws
        // NullPointerException.
        if(table.getTdbComponent().startsWith("elasticsearch")){
            key = "es-"+table.getModel();
        }else {
            key = table.getModel();
        }
        Class writerClass = ModelType.commonWriter(key);
        // getConstructor finds only a public (Sql, Table, List) constructor; a class without one
        // fails with NoSuchMethodException.
        Constructor constructor = writerClass.getConstructor(Sql.class, Table.class, List.class);
        return (SaveWriter) constructor.newInstance(sql, table, columns);
    }


    private DataReader dataReader(Sql sql, List<Column> columns, String type) throws Exception {
        // The key is built from type, "-" plus the gxsjc flag and "-" plus the page flag, so type
        // SYNC with flags true and false contributes SYNC, -true and -false in that order.
        String key = StringUtil.append(type,"-"+table.isGxsjc(),"-"+table.isPage());
        // Here the prefix depends on the source component, while dataWriter checks the target
        // component.
        if(table.getDbComponent().startsWith("elasticsearch")){
            key = "es-"+key;
        }
        Class readerClass = ModelType.commonReader(key);
        // Writes the chosen key and reader class to standard output on every construction.
        System.out.println(key+" ============================ "+readerClass.getName());
        Constructor constructor = readerClass.getConstructor(Sql.class, Table.class, List.class);
        return  (DataReader) constructor.newInstance(sql, table, columns);
    }
}
