package com.github.obmemex.schedule.common2.factory.exe;

import com.github.obmemex.schedule.common2.bean.BatchList;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.log.LoggerManager;
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.common2.service.TaskInfoService;

import java.util.List;
import java.util.Map;

/**
 * Writes the rows of one read to the target in chunks of batch rows (all at once when batch is 0 or
 * less). A failing chunk is written again row by row, so only its bad rows are recorded as errors.
 */
public abstract class ExeFace {

    protected int batch;
    protected TaskBean taskBean;
    protected TaskInfoService taskInfoService;
    protected String name;
    protected TimerParam param;

    protected ExeFace(int batch) {
        this.batch = batch;
    }

    public void init(TaskBean taskBean, TaskInfoService taskInfoService, String name, TimerParam param) {
        this.taskBean = taskBean;
        this.taskInfoService = taskInfoService;
        this.name = name;
        this.param = param;
    }

    /**
     * id is the TaskInfo id the counters are added to.
     */
    public void run(List<Map<String, Object>> rows, String id) throws Exception {
        int size = batch > 0 ? batch : rows.size();
        for (int i = 0; i < rows.size(); i += size) {
            List<Map<String, Object>> part = rows.subList(i, Math.min(i + size, rows.size()));
            try {
                exe(new BatchList(taskBean.initBatchQueue(), name), part, id);
            } catch (Exception e) {
                LoggerManager.info(name, "batch failed, written row by row: " + e);
                for (Map<String, Object> row : part) {
                    write(row, id);
                }
            }
        }
    }

    /**
     * Writes one row; a failure is recorded through TaskBean.error and the run goes on.
     */
    public void write(Map<String, Object> row, String id) {
        try {
            one(row, id);
        } catch (Exception e) {
            taskBean.error(e.toString(), row, e);
        }
    }

    protected abstract void exe(BatchList batchList, List<Map<String, Object>> rows, String id) throws Exception;

    public abstract void one(Map<String, Object> row, String id) throws Exception;

    /**
     * Called once after a run that read the whole source; only the IDU executor has work here.
     */
    public void end(String id) throws Exception {
    }
}
