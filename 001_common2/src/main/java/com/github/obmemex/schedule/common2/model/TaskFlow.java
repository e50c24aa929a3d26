package com.github.obmemex.schedule.common2.model;

import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.exception.StopException;
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.common2.service.TaskBeanService;
import com.github.obmemex.schedule.common2.service.TaskInfoService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The run engine every model extends. Each run is recorded as a TaskInfo whose task_state is
 * 0 while running, then 1 finished, 2 failed (the failure is also kept as an exception) or
 * 3 stopped through TaskBean.setRunning(false).
 */
public abstract class TaskFlow {

    public static final int RUNNING = 0;
    public static final int FINISHED = 1;
    public static final int FAILED = 2;
    public static final int STOPPED = 3;
    protected static final DateTimeFormatter FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    protected TaskBean taskBean;
    protected TimerParam param;
    protected TaskTimer timer;
    protected TaskInfoService taskInfoService;
    /** The start of the current window; the schedule's start time at first. */
    protected String taskStart;
    /** The end of the current window. */
    protected String endDate;

    public TaskFlow(TaskBean taskBean) throws Exception {
        this.taskBean = taskBean;
        this.param = taskBean.getParam();
        this.timer = taskBean.getTaskTimer();
        this.taskInfoService = ((TaskBeanService) taskBean).getTaskInfoService();
        this.taskStart = timer.getStartTime();
        this.endDate = taskStart;
    }

    /**
     * A run with no time window.
     */
    public void exeJob(Date previousDate, Date local) throws Exception {
        exe(previousDate, local, false);
    }

    /**
     * A run from taskStart to the window end, in day windows when param.day is set.
     */
    protected void exeJobTime(Date previousDate, Date local) throws Exception {
        exe(previousDate, local, true);
    }

    private void exe(Date previousDate, Date local, boolean time) throws Exception {
        TaskInfo info = new TaskInfo();
        info.setId(IdGeneratorUtil.uuid32());
        info.setSchedule(timer.getName());
        info.setType(timer.getJobType());
        info.setState(RUNNING);
        info.setStart(FORMAT.format(LocalDateTime.now()));
        info.setPrevious(text(previousDate));
        info.setNext(text(local));
        taskInfoService.insertTask(info);
        String id = info.getId();
        int state = FAILED;
        taskBean.setRunning(true);
        try {
            if (time) {
                runTime(id);
            } else {
                runAll(id);
            }
            state = FINISHED;
        } catch (StopException e) {
            state = STOPPED;
        } catch (Exception e) {
            taskInfoService.saveException(id, e.toString(), null);
            taskInfoService.error(id, 1);
            throw e;
        } finally {
            taskBean.setRunning(false);
            taskBean.end();
            taskInfoService.state(id, state, new Date());
        }
    }

    private void runAll(String id) throws Exception {
        int total = readDataTotal(taskStart, endDate);
        taskInfoService.total(id, total);
        taskInfoService.updateBatch(1, total, id, targetDataTotal(taskStart, endDate));
        runSync(endDate, id, param.getSize(), param.getStartPage(), 1);
        taskInfoService.updateCurrentBatch(1, id);
        taskBean.end(id);
    }

    private void runTime(String id) throws Exception {
        LocalDateTime now = LocalDateTime.now();
        String start = taskStart;
        if (StringUtil.isNull(start) && taskBean.minDate()) {
            start = taskBean.minDateValue(start);
        }
        String end = taskBean.maxDate() ? taskBean.maxDateValue(start) : getEndTime(now);
        if (taskBean.maxDate() && StringUtil.isNull(end)) {
            // The source holds nothing newer: the start stays as it is.
            return;
        }
        List<String[]> windows = windows(start, end);
        int total = readDataTotal(start, end);
        taskInfoService.total(id, total);
        taskInfoService.updateBatch(windows.size(), total, id, targetDataTotal(start, end));
        for (int i = 0; i < windows.size(); i++) {
            taskStart = windows.get(i)[0];
            runSync(windows.get(i)[1], id, param.getSize(), param.getStartPage(), i + 1);
            taskInfoService.updateCurrentBatch(i + 1, id);
        }
        // getEndTime again, because a one-time reader moves the end while it reads.
        taskStart = taskBean.maxDate() ? end : getEndTime(now);
        taskInfoService.updateTime(timer.getName(), taskStart);
    }

    /**
     * start to end, cut at every midnight between them when param.day is set.
     */
    private List<String[]> windows(String start, String end) {
        List<String[]> list = new ArrayList<>();
        String from = start;
        if (param.getDay() && StringUtil.notNull(start)) {
            LocalDateTime last = LocalDateTime.parse(end, FORMAT);
            LocalDateTime next = LocalDateTime.parse(start, FORMAT).toLocalDate().plusDays(1).atStartOfDay();
            for (; next.isBefore(last); next = next.plusDays(1)) {
                String to = FORMAT.format(next);
                list.add(new String[]{from, to});
                from = to;
            }
        }
        list.add(new String[]{from, end});
        return list;
    }

    private static String text(Date date) {
        return date == null ? null : FORMAT.format(date.toInstant().atZone(ZoneId.systemDefault()));
    }

    /**
     * Reads page after page up to the source total; taskStart is read again for every page,
     * since a one-time reader moves it.
     */
    public void runSync(String date, String id, int size, int startPage, int batch) throws Exception {
        int total = readDataTotal(taskStart, date);
        int pages = (total + size - 1) / size;
        taskInfoService.taskPageTotal(id, pages);
        for (int page = startPage; page <= pages; page++) {
            runSyncOne(taskStart, date, id, size, page, batch);
            taskInfoService.updatePage(id, page);
        }
    }

    /**
     * Reads one page and hands it to the writer; a StopException is left to end the run.
     */
    protected void runSyncOne(String start, String date, String id, int size, int startPage, int batch) throws Exception {
        List<Map<String, Object>> rows = readData(startPage, size, start, date);
        taskInfoService.updateRealTotal(id, rows.size());
        taskBean.syncDatas(rows, id);
    }

    /**
     * The window end for the time current, less the schedule's beforeHour.
     */
    public String getEndTime(LocalDateTime current) {
        return FORMAT.format(current.minusHours(timer.getBeforeHour()));
    }

    protected abstract int readDataTotal(String start, String end) throws Exception;

    protected abstract List<Map<String, Object>> readData(int startPage, int size, String start, String end) throws Exception;

    protected abstract int targetDataTotal(String start, String end) throws Exception;
}
