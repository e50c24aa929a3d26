package com.github.obmemex.schedule.mains.controller;

import com.alibaba.fastjson.JSONArray;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.mains.service.DbService;
import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;

import java.util.List;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dbinfo")
public class DbController extends ClientContent {

	@Resource(name = "dbService")
    private DbService dbService;

	@RequestMapping("pool")
    public ResponseData poolInfo(){
	    JSONArray array=dbService.poolInfo();
	    return rdSuccess(array);
    }

    @RequestMapping("taskinfo")
    public ResponseData taskinfo(@RequestBody String name){

        List<TaskInfo> array=dbService.taskinfo(name);
        return rdSuccess(array);
    }

    @RequestMapping("dbList")
    public ResponseData dbList(){
        return rdSuccess(dbService.list());
    }

    @RequestMapping("testConn")
    public ResponseData testConn(String id){
        return rdSuccess(dbService.testConnection(id));
    }

    @RequestMapping("testConn1")
    public ResponseData testConn1(DbInfo dbInfo){
        return rdSuccess(dbService.testConnection(dbInfo));
    }

    @RequestMapping("testDs")
    public ResponseData testDs(String id){
        return rdSuccess();
    }

    @RequestMapping("stopDb")
    public ResponseData stopDb(String id){
        dbService.stopDb(id);
        return rdSuccess();
    }

    @RequestMapping("startDb")
    public ResponseData startDb(String id){
        dbService.startDb(id);
        return rdSuccess();
    }

    @RequestMapping("refresh")
    public ResponseData refresh(){
        dbService.refresh();
        return rdSuccess();
    }

    @RequestMapping("save")
    public ResponseData save(DbInfo dbInfo){
        dbService.save(dbInfo);
        return rdSuccess();
    }
    @RequestMapping("update")
    public ResponseData update(DbInfo dbInfo){
        dbService.update(dbInfo);
        return rdSuccess();
    }

    @RequestMapping("dbSupports")
    public ResponseData dbSupports(DbInfo dbInfo){
        return rdSuccess(SqlFactory.getDbMap().keySet());
    }

    @RequestMapping("test")
    public ResponseData test(String name){
        List<TaskInfo> array=dbService.test(name);
        return rdSuccess(array);
    }

    @RequestMapping("dialect")
    public ResponseData dialect(){
        List array = dbService.dialects();
        return rdSuccess(array);
    }

    @RequestMapping("database")
    public ResponseData database(){
        List array = dbService.database();
        return rdSuccess(array);
    }

    @RequestMapping("getById")
    public ResponseData getById(String id){
        DbInfo array = dbService.getById(id);
        return rdSuccess(array);
    }
}
