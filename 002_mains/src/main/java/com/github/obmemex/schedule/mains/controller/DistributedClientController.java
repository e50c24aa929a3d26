/*
 * Passes connect and offline requests to DistributedClientService, taking the server address and
 * port from request parameters, and answers with an empty success; errors from the service
 * propagate to the caller.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.core.annotation.AutoConfig;
import com.github.obmemex.schedule.mains.service.DistributedClientService;
import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("client")
@AutoConfig(name = "news.client.enable")
public class DistributedClientController extends ClientContent {

	@Resource(name = "clientService")
    private DistributedClientService distributedClientService;

    @RequestMapping("connection")
    public ResponseData connection(String serverip, int serverport) throws Exception {

    	distributedClientService.connection(serverip,serverport);

        return rdSuccess();
    }

    @RequestMapping("offline")
    public ResponseData offline() throws Exception {

        distributedClientService.offline();

        return rdSuccess();
    }



}
