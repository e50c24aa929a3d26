package com.github.obmemex.schedule.common2.bean.common;

/**
 * One side (source or target) of a create-table request: its db id, db type and owner.
 */
public class CreateInfo {

    private String db;
    private String dbType;
    private String owner;

    public String getDb() {
        return db;
    }

    public void setDb(String db) {
        this.db = db;
    }

    public String getDbType() {
        return dbType;
    }

    public void setDbType(String dbType) {
        this.dbType = dbType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
}
