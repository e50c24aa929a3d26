/*
 * Declares module management: storing a jar with its name, module, version and packages, loading,
 * activating and uninstalling modules, paged listing by module and state, and fetching beans by
 * module id and name.
 */
package com.github.obmemex.schedule.common2.service;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;

public interface ModuleService {
    Object getBean(String id, String name);

    boolean active(String id, String name);

    void uninstallModule(String id);

    void saveModule(String name, String module, String version, String packages, File jar);

    JSONObject modules(String module, String state, int page, int size);

    List selectLoad();

    List modulesGroup();

    String[] beans(String id);

    void loadModule(String id);

    void initModules();
}
