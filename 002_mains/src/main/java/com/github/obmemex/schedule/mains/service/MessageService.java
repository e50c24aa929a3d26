/*
 * Spring bean named messageService that holds a TaskInfoService and exposes methods taking task
 * info, batch counts, a next time and exception text, keyed by exName.
 */
package com.github.obmemex.schedule.mains.service;

import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.service.TaskInfoService;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;

@Service("messageService")
public class MessageService  {
    /**
     * Injected by the given bean name, so a bean named taskInfoService must exist in the context.
     */
    @Resource(name = "taskInfoService")
    private TaskInfoService taskInfoService;



    public void saveTaskInfo(TaskInfo taskInfo) {
    }
    public void updateBatch(long nextTime,int batchTotal,String exName){

    }
    public void updateCurrentBatch(int currentBatch,String exName){
    }
    public void exceptionInfo( String exName ,String inMsg,String exInfo){
    }



}
