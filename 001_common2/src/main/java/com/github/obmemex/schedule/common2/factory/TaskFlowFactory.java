/*
 * Builds task beans and the task flows made from them, either from a TaskTimer or from explicit
 * type, table id, bean name, name and batch values. When the bean name is "CommonTask", a
 * CommonTaskBeanService is returned. Otherwise the module service looks up a bean by table id and
 * bean name, and that one object serves as both DataReader and SaveWriter inside an RWbean that
 * initialises a TaskBeanService. The taskFlow and taskCompareFlow methods only delegate to
 * taskBean and then call createModel or createCompareModel. The overloads without a TimerParam
 * take it from the timer's getParamJson.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.schedule.common2.bean.RWbean;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.model.TaskFlow;
import com.github.obmemex.schedule.common2.service.CommonTaskBeanService;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.common2.service.TaskBeanService;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import com.github.obmemex.schedule.common2.util.ServiceUtil;

import java.sql.Connection;
import java.sql.DriverManager;

public class TaskFlowFactory {


    /**
     * Builds the bean and asks it for its normal model, so any lookup or cast failure in taskBean
     * surfaces here.
     */
    public static TaskFlow taskFlow(TaskTimer taskTimer, TimerParam param) throws Exception {
        return taskBean(taskTimer, param).createModel();
    }

    public static TaskFlow taskFlow(TaskTimer taskTimer) throws Exception {
        return taskBean(taskTimer,taskTimer.getParamJson()).createModel();
    }

    public static TaskFlow taskFlow(String type,String tid,String beanName,String name, int batch, TimerParam param) throws Exception {
        return taskBean(type,tid,beanName,name,batch, param).createModel();
    }

    /**
     * Calling equals on the literal keeps a null bean name out of the NullPointerException path
     * and sends it to the module lookup branch.
     */
    public static TaskBean taskBean(TaskTimer taskTimer, TimerParam param) throws Exception{
        TaskInfoService taskInfoService = ServiceUtil.taskInfoService();
        String beanName = taskTimer.getBean();
        if ("CommonTask".equals(beanName)){
            return new CommonTaskBeanService(taskTimer,param,taskInfoService);
        }else {
            // The same looked-up object must implement both DataReader and SaveWriter, because it
            // is cast to each; any other type throws ClassCastException before the TaskBeanService
            // is created.
            Object bean=getBean(taskTimer);

            DataReader dataReader = (DataReader) bean;

            SaveWriter saveWriter = (SaveWriter) bean;

            RWbean rWbean = new RWbean(dataReader,saveWriter);

            TaskBeanService taskBean = new TaskBeanService();

            taskBean.init(rWbean,taskTimer,param,taskInfoService);

            return taskBean;
        }
    }

    /**
     * Looks the bean up by the timer's table id and bean name, so two timers with the same bean
     * name but different table ids can resolve to different objects.
     */
    private static Object getBean(TaskTimer taskTimer) {
        ModuleService moduleService = ServiceUtil.moduleService();
        return moduleService.getBean(taskTimer.getTableId(), taskTimer.getBean());
    }

    private static Object getBean(String tid, String bean) {
        ModuleService moduleService = ServiceUtil.moduleService();
        return moduleService.getBean(tid, bean);
    }


    public static TaskBean taskBean(TaskTimer taskTimer) throws Exception {
        return taskBean(taskTimer,taskTimer.getParamJson());
    }

    /**
     * Mirrors the timer-based taskBean but passes type, name and batch straight into the bean
     * constructors and init instead of reading them from a timer.
     */
    public static TaskBean taskBean(String type,String tid,String beanName,String name, int batch, TimerParam param) throws Exception{
        TaskInfoService taskInfoService = ServiceUtil.taskInfoService();
        if ("CommonTask".equals(beanName)){
            return new CommonTaskBeanService(type,tid,name,batch,param,taskInfoService);
        }else {
            Object bean=getBean(tid, beanName);

            DataReader dataReader = (DataReader) bean;

            SaveWriter saveWriter = (SaveWriter) bean;

            RWbean rWbean = new RWbean(dataReader,saveWriter);

            TaskBeanService taskBean = new TaskBeanService();

            taskBean.init(rWbean,name,batch,type,param,taskInfoService);

            return taskBean;
        }
    }


    /**
     * Same bean construction as taskFlow, but it ends in createCompareModel instead of
     * createModel.
     */
    public static TaskFlow taskCompareFlow(TaskTimer taskTimer, TimerParam param) throws Exception {
        return taskBean(taskTimer, param).createCompareModel();
    }

    public static TaskFlow taskCompareFlow(TaskTimer taskTimer) throws Exception {
        return taskBean(taskTimer,taskTimer.getParamJson()).createCompareModel();
    }


    /**
     * Loads the PostgreSQL JDBC driver, opens a connection to a local database and prints the
     * connection object.
     */
    public static void main(String[] args) throws Exception {
        Class.forName("org.postgresql.Driver");
        Connection conn = DriverManager.getConnection("jdbc:postgresql://localhost:5432/postgres","postgres","PASSWORD_PLACEHOLDER");
        System.out.println(conn);

    }
}
