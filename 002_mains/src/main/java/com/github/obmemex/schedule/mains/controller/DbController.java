/*
 * Exposes database connection management over HTTP under dbinfo. Each handler passes its input to
 * DbService, or to SqlFactory for dbSupports, and wraps the result, or nothing, with rdSuccess.
 * Plain parameters and DbInfo fields are bound from request parameters, while taskinfo reads the
 * raw request body. Exceptions thrown by the service are not caught here, so they leave the
 * handler in place of a success response.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.mains.service.DbService;
import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("dbinfo")
public class DbController extends ClientContent {

	/**
	 * Injected by bean name, so a DbService bean registered as dbService has to exist.
	 */
	@Resource(name = "dbService")
    private DbService dbService;

	@RequestMapping("pool")
    public ResponseData poolInfo(){
	    return rdSuccess(dbService.poolInfo());
    }

    @RequestMapping("taskinfo")
    public ResponseData taskinfo(@RequestBody String name){

        return rdSuccess(dbService.taskinfo(name));
    }

    @RequestMapping("dbList")
    public ResponseData dbList(){
        return rdSuccess(dbService.list());
    }

    /**
     * testConn looks up a stored entry by id, while testConn1 below tests a DbInfo assembled from
     * the request fields.
     */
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

    /**
     * stopDb, startDb, refresh, save and update answer with an empty success; only a thrown
     * exception tells the client that the call failed.
     */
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
        return rdSuccess(dbService.test(name));
    }

    @RequestMapping("dialect")
    public ResponseData dialect(){
        return rdSuccess(dbService.dialects());
    }

    @RequestMapping("database")
    public ResponseData database(){
        return rdSuccess(dbService.database());
    }

    @RequestMapping("getById")
    public ResponseData getById(String id){
        return rdSuccess(dbService.getById(id));
    }
}
