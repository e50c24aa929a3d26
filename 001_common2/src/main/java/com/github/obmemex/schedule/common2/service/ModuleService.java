package com.github.obmemex.schedule.common2.service;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

/**
 * Operations for saving, loading, activating and uninstalling modules, and for getting beans from
 * them.
 */
public interface ModuleService {
    Object getBean(String classPath, String method);

    boolean active(String module, String version);

    void uninstallModule(String id);

    void saveModule(String name, String version, String tdbName, String model, File file);

    JSONObject modules(String group, String status, int pageSize, int pageNo);

    List selectLoad();

    List modulesGroup();

    String[] beans(String module);

    void loadModule(String classPath);

    void initModules();
}
