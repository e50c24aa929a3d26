package com.github.obmemex.schedule.mains.service;

import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.mains.dao.TaskInfoDao;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("taskService")
public class TaskService {
    @Autowired
    private TaskInfoDao taskInfoDao;


    /**
     * Returns the DAO's result for dbName unchanged, with no filtering, copying or null handling
     * here.
     */
    public List<TaskInfo> taskInfo(String dbName) {
        return taskInfoDao.taskInfo(dbName);
}
}
