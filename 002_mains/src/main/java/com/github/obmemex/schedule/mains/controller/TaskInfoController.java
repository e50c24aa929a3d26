/*
 * Runs and creates schedules over HTTP under taskinfo. run looks up a TaskTimer by name through
 * ScheduleDao and builds a TaskFlow from it. It executes that flow for the window since the last
 * fire time, then reads the task rows back through TaskInfoDao. saveSchedule writes a new timer
 * through ScheduleDao in two calls.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.factory.TaskFlowFactory;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import com.github.obmemex.schedule.mains.dao.ScheduleDao;
import com.github.obmemex.schedule.mains.dao.TaskInfoDao;
import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("taskinfo")
public class TaskInfoController extends ClientContent {

    @Resource(name = "taskInfoService")
    private TaskInfoService taskInfoService;

    @Autowired
    private ScheduleDao scheduleDao;
    @Autowired
    private TaskInfoDao taskInfoDao;

    /**
     * Runs the named schedule once, from its previous fire time (none when unset) to now, and
     * answers the task rows started since.
     */
    @RequestMapping("run")
    public ResponseData run(String name) throws Exception {
        // When no schedule matches, the request stops with a SysException naming it, before any
        // flow is built.
        TaskTimer timer = scheduleDao.getByName(name);
        if (timer == null) {
            throw new SysException("找不到调度 " + name);
        }
        // Only a job type of exactly COMPARE, case-sensitive, picks the compare flow; null or any
        // other value gets the plain flow.
        TaskFlow flow = "COMPARE".equals(timer.getJobType()) ? TaskFlowFactory.taskCompareFlow(timer)
                : TaskFlowFactory.taskFlow(timer);
        // One pattern both parses the stored previous fire time and formats now, so stored text
        // must match yyyy-MM-dd HH:mm:ss or parse throws ParseException.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date now = new Date();
        String previous = timer.getPreviousFireTime();
        flow.exeJob(previous == null ? null : format.parse(previous), now);
        return rdSuccess(taskInfoDao.list(name, format.format(now)));
    }

    /**
     * Saves a schedule under a new id. The insert leaves param out, so the update that follows
     * writes it.
     */
    @RequestMapping("saveSchedule")
    public ResponseData saveSchedule(TaskTimer timer) {
        timer.setId(IdGeneratorUtil.uuid32());
        scheduleDao.saveTaskTimer(timer);
        // NONE is assigned between the two DAO calls, so only the update call sees it.
        timer.setState("NONE");
        scheduleDao.updateTimer(timer);
        return rdSuccess(timer.getId());
    }
}
