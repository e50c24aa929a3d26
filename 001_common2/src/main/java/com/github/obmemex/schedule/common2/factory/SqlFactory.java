/*
 * Maps database type keys to implementation classes. dialect and targetDialect switch on a Table's
 * source or target type to build and init a SQL dialect, and return EsDateFormat directly for
 * elasticsearch. dataSourceConnection resolves a DbInfo's type through DB_MAP and creates that
 * DBMetadata reflectively. It then inits the metadata with the DbInfo and caches the resulting
 * pool by id in POOLS until closeDataSource removes it.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;
import com.github.obmemex.schedule.common2.factory.db.impl.ElasticsearchMetadata;
import com.github.obmemex.schedule.common2.factory.db.impl.MysqlDBMetadata;
import com.github.obmemex.schedule.common2.factory.db.impl.OracleDBMetadata;
import com.github.obmemex.schedule.common2.factory.db.impl.PostgresDBMetadata;
import com.github.obmemex.schedule.common2.factory.db.impl.UltradbDBMetadata;
import com.github.obmemex.schedule.common2.factory.dialect.DateFormat;
import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.EsDateFormat;
import com.github.obmemex.schedule.common2.factory.dialect.impl.MysqlGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.MysqlTargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.OracleGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.OracleTargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.PostgresGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.PostgresTargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.UltradbGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.impl.UltradbTargetGenSqlDialect;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

/**
 * Dialects and pools by database type key: mysql, postgres, oracle, ultradb, elasticsearch. One
 * pool is kept per db id.
 */
public class SqlFactory {

    /**
     * LinkedHashMap keeps insertion order, so getDbMap iterates the keys in the order the static
     * block adds them.
     */
    private static final Map<String, Class<? extends DBMetadata>> DB_MAP = new LinkedHashMap<>();
    /**
     * ConcurrentHashMap lets tasks on different threads fetch or create pools at the same time,
     * and its computeIfAbsent applies the factory at most once per id.
     */
    private static final Map<String, DataSource> POOLS = new ConcurrentHashMap<>();

    static {
        DB_MAP.put("mysql", MysqlDBMetadata.class);
        DB_MAP.put("postgres", PostgresDBMetadata.class);
        DB_MAP.put("oracle", OracleDBMetadata.class);
        DB_MAP.put("ultradb", UltradbDBMetadata.class);
        DB_MAP.put("elasticsearch", ElasticsearchMetadata.class);
    }

    /**
     * A new source dialect for the table's source type.
     */
    public static DateFormat dialect(Table table) throws SysException {
        GenSqlDialect dialect;
        // String.valueOf turns a null type into the text "null", which falls to default and throws
        // SysException instead of a NullPointerException from the switch.
        switch (String.valueOf(table.getDbComponent())) {
            case "mysql": dialect = new MysqlGenSqlDialect(); break;
            case "postgres": dialect = new PostgresGenSqlDialect(); break;
            case "oracle": dialect = new OracleGenSqlDialect(); break;
            case "ultradb": dialect = new UltradbGenSqlDialect(); break;
            // Elasticsearch gets no GenSqlDialect: EsDateFormat is returned as it is, without the
            // init(table) call that the SQL dialects get.
            case "elasticsearch": return new EsDateFormat();
            default: throw new SysException("不支持的数据库类型 " + table.getDbComponent());
        }
        // Runs only for the four SQL dialects, after the switch, so each new dialect is set up
        // from the table before a caller sees it.
        dialect.init(table);
        return dialect;
    }

    /**
     * A new target dialect for the table's target type.
     */
    public static DateFormat targetDialect(Table table) throws SysException {
        TargetGenSqlDialect dialect;
        // Same shape as dialect but keyed by getTdbComponent, so the source and target of one
        // table can be of different types, for example a mysql source with an oracle target.
        switch (String.valueOf(table.getTdbComponent())) {
            case "mysql": dialect = new MysqlTargetGenSqlDialect(); break;
            case "postgres": dialect = new PostgresTargetGenSqlDialect(); break;
            case "oracle": dialect = new OracleTargetGenSqlDialect(); break;
            case "ultradb": dialect = new UltradbTargetGenSqlDialect(); break;
            case "elasticsearch": return new EsDateFormat();
            default: throw new SysException("不支持的数据库类型 " + table.getTdbComponent());
        }
        dialect.init(table);
        return dialect;
    }

    /**
     * The pool of this db id, built on first use by the DBMetadata of its type. A DbInfo without
     * an id gets a pool that is not kept.
     */
    public static DataSource dataSourceConnection(DbInfo dbInfo) {
        // With no id there is no cache key, so every call builds a new pool, and closeDataSource
        // can never reach it.
        if (dbInfo.getId() == null) return metadata(dbInfo).dataSource();
        // If metadata() throws, computeIfAbsent stores nothing, and the next call for this id
        // tries again.
        return POOLS.computeIfAbsent(dbInfo.getId(), id -> metadata(dbInfo).dataSource());
    }

    public static Map<String, DataSource> dataSources() {
        // Returns the live map, not a copy, so it reflects pools added or removed afterwards.
        return POOLS;
    }

    /**
     * Closes and forgets the pool of this db id; the next dataSourceConnection builds a new one.
     */
    public static void closeDataSource(String dbId) {
        // Removing first means a later dataSourceConnection for this id builds a fresh pool
        // instead of getting the one being closed; an unknown id yields null, which fails the
        // instanceof test, so nothing happens.
        DataSource dataSource = POOLS.remove(dbId);
        if (dataSource instanceof AutoCloseable) {
            try {
                ((AutoCloseable) dataSource).close();
            } catch (Exception e) {
                // A close failure is rethrown unchecked, and by then the pool is already out of
                // the map.
                throw new IllegalStateException(e.getMessage(), e);
            }
        }
    }

    public static Map<String, Class<? extends DBMetadata>> getDbMap() {
        return DB_MAP;
    }

    private static DBMetadata metadata(DbInfo dbInfo) {
        // A null or unknown type gets null from the map and is rejected before any reflection
        // runs.
        Class<? extends DBMetadata> type = DB_MAP.get(dbInfo.getType());
        if (type == null) throw new IllegalArgumentException("不支持的数据库类型 " + dbInfo.getType());
        try {
            // Each call makes a fresh DBMetadata through its no-argument constructor; a missing or
            // inaccessible constructor lands in the catch below.
            DBMetadata metadata = type.getDeclaredConstructor().newInstance();
            // The DbInfo is handed over before the caller asks for dataSource(), so the pool is
            // built from this entry's settings.
            metadata.init(dbInfo);
            return metadata;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e.getMessage(), e);
        }
    }
}
