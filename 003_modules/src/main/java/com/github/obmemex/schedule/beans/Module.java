/*
 * Holds one module row: its id, name, version, group, state, time, packages and path. It also
 * holds two values that are not stored columns: whether the module runs on this node, and the
 * names of the nodes reporting it loaded. It has no logic beyond getters and setters, and every
 * field starts at its Java default: null, 0 or false.
 */
package com.github.obmemex.schedule.beans;

import java.util.Date;
import java.util.List;

/**
 * One row of guiyjz_schedule_modules. active and actives are not columns: whether the module runs
 * on this node, and the names of the nodes that report it loaded.
 */
public class Module {
    private String id;
    private String name;
    private String version;
    /**
     * The module's group, which ModuleController's comment maps to module_dir.
     */
    private String module;
    /**
     * ModuleController saves a new upload in state 1, meaning not yet loaded.
     */
    private int state;
    private Date time;
    private String packages;
    private String path;
    private boolean active;
    /**
     * Stays null until set.
     */
    private List<String> actives;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public Date getTime() {
        return time;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public List<String> getActives() {
        return actives;
    }

    public void setActives(List<String> actives) {
        this.actives = actives;
    }
}
