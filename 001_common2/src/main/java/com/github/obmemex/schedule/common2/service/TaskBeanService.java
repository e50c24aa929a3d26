/*
 * Drives one scheduled transfer from a reader to a writer. One of the init overloads stores the
 * reader, writer, timer and param. createModel or createCompareModel then runs the no-argument
 * init, which points LocalContext at the source and target databases, builds the batch or compare
 * executor around the writer, publishes the param and starts the writer, and returns the model
 * that matches the reader's interface. The model feeds rows back through syncDatas and the
 * syncData overloads, which hand them to the executor, and finishes through end. taskId is set by
 * the keyed sync calls and is the run that error and the unkeyed syncData use.
 */
package com.github.obmemex.schedule.common2.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.RWbean;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.reader.base.MaxDate;
import com.github.obmemex.schedule.common2.face.reader.base.MinDate;
import com.github.obmemex.schedule.common2.face.reader.compare.AllCompareDataReader;
import com.github.obmemex.schedule.common2.face.reader.compare.AllTimeCompareDataReader;
import com.github.obmemex.schedule.common2.face.reader.compare.PageCompareDataReader;
import com.github.obmemex.schedule.common2.face.reader.compare.PageTimeCompareDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.AllTimeDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.OneTimeDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.PageDataReader;
import com.github.obmemex.schedule.common2.face.reader.impl.PageTimeDataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.factory.ExeFactory;
import com.github.obmemex.schedule.common2.factory.LocalContext;
import com.github.obmemex.schedule.common2.factory.LocalParamContext;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.exe.ExeFace;
import com.github.obmemex.schedule.common2.log.LoggerManager;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.model.compare.AllCompareDataModel;
import com.github.obmemex.schedule.common2.model.compare.AllTimeCompareDataModel;
import com.github.obmemex.schedule.common2.model.compare.PageCompareDataModel;
import com.github.obmemex.schedule.common2.model.compare.PageTimeCompareDataModel;
import com.github.obmemex.schedule.common2.model.impl.AllDataModel;
import com.github.obmemex.schedule.common2.model.impl.AllTimeDataModel;
import com.github.obmemex.schedule.common2.model.impl.OneTimeDataModel;
import com.github.obmemex.schedule.common2.model.impl.PageDataModel;
import com.github.obmemex.schedule.common2.model.impl.PageTimeDataModel;

import java.util.List;
import java.util.Map;

/**
 * A task over one reader and one writer. Used as it is for a module bean (both in one object), and
 * as the base of the table and file tasks. The model is chosen by the reader's interface.
 */
public class TaskBeanService implements TaskBean {

    protected TaskInfoService taskInfoService;
    protected String name;
    protected DataReader dataReader;
    protected SaveWriter dataWriter;
    protected ExeFace exeFace;
    protected TaskTimer taskTimer;
    /**
     * Batch size handed to ExeFactory when the executor is built.
     */
    protected int batch;
    protected TimerParam param;
    /**
     * Starts false, so setRunning(true) must come before the first syncDatas or that call throws
     * StopException; volatile so a stop set from another thread is seen by the running loop.
     */
    private volatile boolean running;
    /** The TaskInfo id of the run that last handed rows in; errors are recorded against it. */
    private String taskId;

    public void init(RWbean rWbean, TaskTimer taskTimer, TimerParam param, TaskInfoService taskInfoService) {
        this.dataReader = rWbean.getDataReader();
        this.dataWriter = rWbean.getSaveWriter();
        this.taskTimer = taskTimer;
        this.param = param;
        this.taskInfoService = taskInfoService;
        this.name = taskTimer.getName();
        // The task's name and batch come from the timer, while param is kept as given rather than
        // parsed back from the timer's JSON.
        this.batch = taskTimer.getBatch();
    }

    /**
     * Builds the TaskTimer the other overload takes, so init() finds the job type and the param.
     */
    public void init(RWbean rWbean, String name, int batch, String type, TimerParam param, TaskInfoService taskInfoService) {
        TaskTimer timer = new TaskTimer();
        timer.setJobType(type);
        timer.setName(name);
        timer.setBatch(batch);
        timer.setParam(JSON.toJSONString(param));
        init(rWbean, timer, param, taskInfoService);
    }

    /**
     * For a module bean: the source and target of LocalContext come from the db ids otherParam.db
     * and otherParam.targetDb.
     */
    @Override
    public void init() throws Exception {
        // otherParam must be present; a missing db or targetDb key gives a null id, and jdbcDao
        // then returns null, so LocalContext gets no DAO for that side.
        JSONObject other = param.getOtherParam();
        LocalContext.setJdbcDao(jdbcDao(other.getString("db")));
        LocalContext.setTargetJdbcDao(jdbcDao(other.getString("targetDb")));
        // Only the exact job type COMPARE gets the compare executor with the param's compare type;
        // any other type, null included, gets the plain batch executor.
        if ("COMPARE".equals(taskTimer.getJobType())) {
            exeFace = ExeFactory.exeCompareBatchFace(dataWriter, batch, param.getCompareType());
        } else {
            exeFace = ExeFactory.exeBatchFace(dataWriter, batch);
        }
        // The executor is given this bean, so it can call back into error and the reader and
        // writer held here.
        exeFace.init(this, taskInfoService, name, param);
        // Must precede any read: FileReaderImpl takes its file path from
        // LocalParamContext.getParam().
        LocalParamContext.putParam(param);
        dataWriter.init(param);
    }

    /**
     * Each call opens a new JdbcDao on a new data source built from the DbInfo that
     * taskInfoService returns for the id; an empty id yields null.
     */
    private JdbcDao jdbcDao(String dbId) throws Exception {
        if (StringUtil.isNull(dbId)) {
            return null;
        }
        JdbcDao jdbcDao = new JdbcDao();
        jdbcDao.setDataSource(SqlFactory.dataSourceConnection(taskInfoService.selectDbInfo(dbId)));
        return jdbcDao;
    }

    @Override
    public TaskFlow createModel() throws Exception {
        // init runs on every call, so each model gets a freshly built executor and freshly set
        // contexts.
        init();
        // The first interface in this order that the reader implements wins, so a reader
        // implementing several gets the earlier model.
        if (dataReader instanceof OneTimeDataReader) {
            return new OneTimeDataModel(this);
        }
        if (dataReader instanceof PageTimeDataReader) {
            return new PageTimeDataModel(this);
        }
        if (dataReader instanceof AllTimeDataReader) {
            return new AllTimeDataModel(this);
        }
        if (dataReader instanceof PageDataReader) {
            return new PageDataModel(this);
        }
        if (dataReader instanceof AllDataReader) {
            return new AllDataModel(this);
        }
        // Reached when the reader implements none of the five interfaces.
        throw new SysException("找不到合适的模型 " + dataReader.getClass().getName());
    }

    @Override
    public TaskFlow createCompareModel() throws Exception {
        return createCompareTaskFlow();
    }

    protected TaskFlow createCompareTaskFlow() throws Exception {
        // Same pattern as createModel over the compare reader interfaces; there is no one-time
        // compare model.
        init();
        if (dataReader instanceof PageTimeCompareDataReader) {
            return new PageTimeCompareDataModel(this);
        }
        if (dataReader instanceof AllTimeCompareDataReader) {
            return new AllTimeCompareDataModel(this);
        }
        if (dataReader instanceof PageCompareDataReader) {
            return new PageCompareDataModel(this);
        }
        if (dataReader instanceof AllCompareDataReader) {
            return new AllCompareDataModel(this);
        }
        throw new SysException("找不到合适的对账模型 " + dataReader.getClass().getName());
    }

    @Override
    public TimerParam getParam() {
        return param;
    }

    @Override
    public TaskTimer getTaskTimer() {
        return taskTimer;
    }

    public TaskInfoService getTaskInfoService() {
        return taskInfoService;
    }

    /**
     * false stops the run: the next syncDatas throws StopException.
     */
    @Override
    public void setRunning(boolean running) {
        this.running = running;
    }

    /**
     * Ends run id after the whole source was read (the IDU executor deletes what the source lacks).
     */
    @Override
    public void end(String id) {
        try {
            // A failure is recorded against taskId, the key of the last keyed sync call, not
            // against id.
            exeFace.end(id);
        } catch (Exception e) {
            error(e.toString(), null, e);
        }
    }

    @Override
    public void end() {
        try {
            // A writer that fails to end is only logged under the task name; it is not counted as
            // an error of the run.
            dataWriter.end();
        } catch (Exception e) {
            LoggerManager.info(name, "end failed: " + e);
        }
    }

    @Override
    public DataReader getDataReader() {
        return dataReader;
    }

    @Override
    public SaveWriter getDataWriter() {
        return dataWriter;
    }

    /**
     * Keeps the row and message as an exception of the current run and adds one to its errors.
     */
    @Override
    public void error(String msg, Map<String, Object> data, Exception e) {
        // Each call adds exactly one to the error count of taskId; data is stored as its JSON text
        // next to the message.
        LoggerManager.info(name, msg);
        taskInfoService.saveException(taskId, msg, JSON.toJSONString(data));
        taskInfoService.error(taskId, 1);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T convertReader() {
        // The cast is unchecked, so a wrong T fails with ClassCastException at the caller's
        // assignment, not here.
        return (T) dataReader;
    }

    @Override
    public boolean minDate() {
        return dataReader instanceof MinDate;
    }

    @Override
    public String minDateValue(String sourceKey) throws Exception {
        // Call only when minDate() is true; otherwise the cast throws. The time readers get
        // MinDate and MaxDate through CommonReader's methods.
        return ((MinDate) dataReader).minDate(sourceKey);
    }

    @Override
    public boolean maxDate() {
        return dataReader instanceof MaxDate;
    }

    @Override
    public String maxDateValue(String sourceKey) throws Exception {
        // Call only when maxDate() is true; otherwise the cast throws.
        return ((MaxDate) dataReader).maxDate(sourceKey);
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T convertWriter() {
        return (T) dataWriter;
    }

    @Override
    public String[] initBatchQueue() {
        return dataWriter.initBatchQueue();
    }

    /**
     * key is the TaskInfo id of the run.
     */
    @Override
    public void syncDatas(List<Map<String, Object>> dataList, String key) throws StopException {
        // Checked before taskId changes, so a stopped task neither retargets its errors nor runs
        // the batch.
        if (!running) {
            throw new StopException(name + " stopped");
        }
        // Set before the executor runs so errors raised inside it are recorded on this run.
        taskId = key;
        try {
            // Only the running check makes this method throw; anything the executor throws is
            // recorded with error and the caller goes on to the next batch.
            exeFace.run(dataList, key);
        } catch (Exception e) {
            error(e.toString(), null, e);
        }
    }

    @Override
    public void syncData(Map<String, Object> data, String key) {
        taskId = key;
        // Unlike syncDatas, no running check is made here and nothing is caught.
        exeFace.write(data, key);
    }

    /**
     * Writes one row again (for example a stored exception row); a failure is thrown.
     */
    @Override
    public void syncData(Map<String, Object> data) throws Exception {
        // Uses the run of the last keyed call; before any keyed call taskId is null.
        exeFace.one(data, taskId);
    }

    @Override
    public void syncData(PrimaryKey key) throws Exception {
        // Reads the current source row for the key through the reader and writes it through the
        // one-row path above.
        syncData(dataReader.selectOne(key));
    }
}
