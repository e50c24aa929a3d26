/*
 * Holds one database entry's connection settings and hands out connections by delegating to
 * SqlFactory. connection() asks dataSource() for the pool, and dataSource() asks
 * SqlFactory.dataSourceConnection, which keys the pool by id and builds it on first use. Every
 * DbInfo with the same id therefore shares one pool. Setter changes to url or credentials do not
 * reach an already-built pool until SqlFactory.closeDataSource drops it.
 */
package com.github.obmemex.schedule.common2.bean.common;

import com.github.obmemex.schedule.common2.factory.SqlFactory;
import java.sql.Connection;
import java.sql.SQLException;
import javax.sql.DataSource;

/**
 * One database entry (guiyjz_schedule_db). type is a SqlFactory.getDbMap() key; param is the pool JSON.
 */
public class DbInfo {

    private String id;
    private String driver;
    private String url;
    private String username;
    private String password;
    private String owner;
    private String dbAlias;
    private String dbName;
    private String type;
    private String param;
    private int state;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDriver() {
        return driver;
    }

    public void setDriver(String driver) {
        this.driver = driver;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getDbAlias() {
        return dbAlias;
    }

    public void setDbAlias(String dbAlias) {
        this.dbAlias = dbAlias;
    }

    public String getDbName() {
        return dbName;
    }

    public void setDbName(String dbName) {
        this.dbName = dbName;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    /**
     * A connection from this database's pool; a failure comes back unchecked.
     */
    public Connection connection() {
        try {
            // The caller owns the returned connection and must close it.
            return dataSource().getConnection();
        } catch (SQLException e) {
            // Wrapping the SQLException in IllegalStateException lets callers use connection()
            // without a throws clause; the original exception stays reachable through getCause().
            throw new IllegalStateException(e.getMessage(), e);
        }
    }

    /**
     * The pool SqlFactory holds for this database's id.
     */
    public DataSource dataSource() {
        // With a null id, SqlFactory builds a new pool on every call, so each connection() call on
        // such an entry creates its own pool.
        return SqlFactory.dataSourceConnection(this);
    }
}
