package com.github.obmemex.schedule.mains.service;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.github.obmemex.schedule.beans.Module;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.schedule.distributed.data.DistributeInfo;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * Joins this node to a distribution server over TCP, one JSON line each way: this node's name and
 * the ids of the modules loaded here go up, each node's module ids come back into DistributeInfo.
 */
@Service("clientService")
public class DistributedClientService {
    @Resource(name = "moduleService")
    private ModuleService moduleService;

    /**
     * This node's name; the host name when the setting is empty.
     */
    @Value("${schedule.node.name:}")
    private String node;

    private Socket socket;

    private PrintWriter out;

    public synchronized void connection(String serverip, int serverport) throws Exception {
        offline();
        socket = new Socket(serverip, serverport);
        out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        List<String> modules = new ArrayList<>();
        for (Module module : (List<Module>) moduleService.selectLoad()) {
            modules.add(module.getId());
        }
        JSONObject join = message();
        join.put("modules", modules);
        out.println(join.toJSONString());
        String answer = in.readLine();
        if (answer == null) {
            throw new EOFException("no answer from " + serverip + ":" + serverport);
        }
        DistributeInfo.setNodes(JSON.parseObject(answer, new TypeReference<Map<String, List<String>>>() {
        }));
    }

    /**
     * Leaves the server; nothing happens when this node has not joined.
     */
    public synchronized void offline() throws Exception {
        if (socket == null) {
            return;
        }
        JSONObject leave = message();
        leave.put("offline", true);
        out.println(leave.toJSONString());
        socket.close();
        socket = null;
        DistributeInfo.setNodes(Collections.emptyMap());
    }

    private JSONObject message() throws Exception {
        JSONObject message = new JSONObject();
        message.put("node", node.isEmpty() ? InetAddress.getLocalHost().getHostName() : node);
        return message;
    }
}
