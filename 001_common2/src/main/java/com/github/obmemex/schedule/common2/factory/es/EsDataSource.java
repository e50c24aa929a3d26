/*
 * Puts one Elasticsearch TransportClient behind the JDBC DataSource and Closeable interfaces:
 * users take the client from getClient, every getConnection call throws, and close shuts the
 * client down.
 */
package com.github.obmemex.schedule.common2.factory.es;

import java.io.Closeable;
import java.io.PrintWriter;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.logging.Logger;

import javax.sql.DataSource;

import org.elasticsearch.client.transport.TransportClient;

/**
 * The pool of an Elasticsearch db: one transport client, shared by its users and closed with the
 * pool. It hands out no JDBC connections.
 */
public class EsDataSource implements DataSource, Closeable {

    private final TransportClient client;

    public EsDataSource(TransportClient client) {
        this.client = client;
    }

    public TransportClient getClient() {
        return client;
    }

    @Override
    public void close() {
        // Closing the pool closes the one shared client, so any user still holding it from
        // getClient can no longer use it.
        client.close();
    }

    @Override
    public Connection getConnection() throws SQLException {
        throw new SQLFeatureNotSupportedException("Elasticsearch has no SQL connection");
    }

    @Override
    public Connection getConnection(String username, String password) throws SQLException {
        // The credentials are ignored; delegating makes both overloads fail with the same
        // SQLFeatureNotSupportedException.
        return getConnection();
    }

    @Override
    public PrintWriter getLogWriter() {
        // No log writer is kept: setLogWriter discards its argument, and setLoginTimeout likewise
        // keeps nothing, so getLoginTimeout is always 0.
        return null;
    }

    @Override
    public void setLogWriter(PrintWriter out) {
    }

    @Override
    public void setLoginTimeout(int seconds) {
    }

    @Override
    public int getLoginTimeout() {
        return 0;
    }

    @Override
    public Logger getParentLogger() throws SQLFeatureNotSupportedException {
        throw new SQLFeatureNotSupportedException();
    }

    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        // Only this object itself can be unwrapped, cast to iface when it is an instance of it;
        // any other interface throws SQLException, matching isWrapperFor.
        if (iface.isInstance(this)) {
            return iface.cast(this);
        }
        throw new SQLException("not a wrapper for " + iface);
    }

    @Override
    public boolean isWrapperFor(Class<?> iface) {
        return iface.isInstance(this);
    }
}
