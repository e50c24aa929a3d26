/*
 * Adapts an Elasticsearch cluster to the DBMetadata contract: the SQL-text methods return empty
 * strings, and real metadata comes from a transport client instead. Each of connection,
 * dataSource, list and tableColumns parses dbInfo's url as ip:port:name and builds a fresh client
 * through ESUtil, passing the JSON held in dbInfo's param. list returns the mapping types of one
 * index as table names. tableColumns turns the top-level properties of one type's mapping into
 * column rows whose DATA_TYPE1 comes from toJavaType. The two metadata calls close their client
 * before returning, whether they succeed or fail.
 */
package com.github.obmemex.schedule.common2.factory.db.impl;

import com.alibaba.fastjson.JSONObject;
import com.carrotsearch.hppc.cursors.ObjectObjectCursor;
import com.github.obmemex.commons.es.ESUtil;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.StrUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.CreateInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.SelectBean;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;
import com.github.obmemex.schedule.common2.factory.es.EsConnection;
import com.github.obmemex.schedule.common2.factory.es.EsDataSource;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.elasticsearch.action.admin.cluster.state.ClusterStateResponse;
import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsRequest;
import org.elasticsearch.action.admin.indices.mapping.get.GetMappingsResponse;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.cluster.metadata.IndexMetaData;
import org.elasticsearch.cluster.metadata.MappingMetaData;
import org.elasticsearch.common.collect.ImmutableOpenMap;

public class ElasticsearchMetadata extends DBMetadata {

    @Override
    public String selectTables() {
        // No SQL is used to list Elasticsearch tables; listing goes through list instead.
        return "";
    }

    @Override
    public String selectViewColumns() {
        // Delegates to selectColumns, so view columns also get an empty query.
        return selectColumns();
    }

    @Override
    public String selectViews() {
        return "";
    }

    public String dbKey() {
        // The key is the MD5 of driver, url, username and password joined with no separator, so a
        // change to any of them, the password included, gives a different key.
        return StrUtil.encryptByMD5(dbInfo.getDriver() + dbInfo.getUrl() + dbInfo.getUsername() + dbInfo.getPassword());
    }

    @Override
    public String selectPk() {
        return "";
    }

    @Override
    public String selectColumns() {
        return "";
    }

    @Override
    public DbInfo getDbInfo() {
        return dbInfo;
    }

    @Override
    public SelectBean checkSql(String sqlselect, String sqlfrom, String sqlwhere) throws SysException {
        // The three parts pass through unchanged; no row limit is appended here.
        return new SelectBean(sqlselect, sqlfrom, sqlwhere);
    }

    @Override
    public String toJavaType(Map<String, Object> map) {
        String typeStr = "String";
        // Uppercasing makes the match case-insensitive: "double" gives "Double", "date" gives
        // "Timestamp", and "long" or "keyword" fall through to "String".
        String type = StringUtil.valueOf(map.get("DATA_TYPE")).toUpperCase();
        if ("DATE".equals(type)) {
            typeStr = "Timestamp";
        }else  if ("DOUBLE".equals(type)) {
            typeStr = "Double";
        }
        return typeStr;
    }

    @Override
    public Connection connection() {
        return connection(dbInfo);
    }

    @Override
    public Connection connection(DbInfo dbInfo) {
        String[] url = dbInfo.getUrl().split(":");
        String ip = url[0];
        int port = StringUtil.integerValueOf(url[1],9200);
        String name = url[2];
        // Each call builds a new client wrapped in an EsConnection; nothing in this method closes
        // it.
        return new EsConnection(ESUtil.elasticsearchClient(name, ip, port, JSONObject.parseObject(dbInfo.getParam())));
    }

    @Override
    public DataSource dataSource() {
        return dataSource(dbInfo);
    }

    @Override
    public DataSource dataSource(DbInfo dbInfo) {
        String[] url = dbInfo.getUrl().split(":");
        String ip = url[0];
        int port = StringUtil.integerValueOf(url[1],9200);
        String name = url[2];
        // Same parsing as connection, but the new client is wrapped in an EsDataSource.
        return new EsDataSource(ESUtil.elasticsearchClient(name, ip, port, JSONObject.parseObject(dbInfo.getParam())));
    }

    @Override
    public List<String> list(CreateInfo createInfo, String select) throws SysException {
        TransportClient transportClient = null;
        List<String> tableNames = new ArrayList<>();
        GetMappingsResponse res = null;
        try {
            // Same url parsing as connection, but here a failure is caught below and rethrown as
            // SysException.
            String[] url = dbInfo.getUrl().split(":");
            String ip = url[0];
            int port = StringUtil.integerValueOf(url[1],9200);
            String name = url[2];
            transportClient = ESUtil.elasticsearchClient(name, ip, port, JSONObject.parseObject(dbInfo.getParam()));
            // The index name is createInfo's owner, falling back to getOwner() when that is
            // absent.
            String index = StringUtil.valueOf(createInfo.getOwner(),getOwner());
            // get() blocks until the mappings response arrives.
            res = transportClient.admin().indices().getMappings(new GetMappingsRequest().indices(index)).get();
            ImmutableOpenMap<String, MappingMetaData> mapping = res.mappings().get(index);
            // Each key in the index's mapping map is a mapping type name, collected as one table
            // name.
            for (Iterator<ObjectObjectCursor<String, MappingMetaData>> iterator = mapping.iterator(); iterator.hasNext(); ) {
                ObjectObjectCursor<String, MappingMetaData> cursor = iterator.next();
                tableNames.add(cursor.key);
            }
        } catch (Exception e) {
            // The stack trace is printed, and only the message is carried into the SysException.
            e.printStackTrace();
            throw new SysException(e.getMessage());
        } finally {
            logger.info("finally close all session");
            // Closing in finally releases the per-call client on both success and failure.
            if (transportClient != null) {
                transportClient.close();
            }
            transportClient = null;
        }
        return tableNames;
    }

    @Override
    public List<Map<String, Object>> tableColumns(String owner, String tableName) throws SysException {
        TransportClient transportClient = null;
        List<Map<String, Object>> list = new ArrayList<>();
        try {
            String[] url = dbInfo.getUrl().split(":");
            String ip = url[0];
            int port = StringUtil.integerValueOf(url[1],9200);
            String name = url[2];
            transportClient = ESUtil.elasticsearchClient(name, ip, port, JSONObject.parseObject(dbInfo.getParam()));
            //获取指定的mapping
            ImmutableOpenMap<String, MappingMetaData> mappings = transportClient.admin().cluster().prepareState().execute().actionGet().getState().getMetaData().getIndices().get(StringUtil.isNull(owner)?this.owner:owner).getMappings();
            // The mapping source is JSON whose top-level key is the type name, which is why
            // getJSONObject(tableName) is called next.
            String mapping = mappings.get(tableName).source().toString();
            JSONObject obj = JSONObject.parseObject(mapping);
            JSONObject properties = obj.getJSONObject(tableName).getJSONObject("properties");
            // One row per top-level property; fields nested under an object property are not
            // expanded into rows.
            for (String key : properties.keySet()) {
                JSONObject value = properties.getJSONObject(key);
                String type = value.getString("type");
                Map<String,Object> map = new HashMap<>();
                map.put("COLUMN_NAME",key);
                // The mapping carries no comment, length, precision or scale, so these keys are
                // filled with empty strings.
                map.put("COMMENTS", "");
                map.put("DATA_LENGTH", "");
                map.put("DATA_PRECISION", "");
                map.put("DATA_SCALE", "");
                map.put("DATA_TYPE",type);
                // toJavaType reads the DATA_TYPE put just above, so that put must come first.
                map.put("DATA_TYPE1",toJavaType(map));
                list.add(map);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new SysException(e.getMessage());
        } finally {
            logger.info("finally close all session");
            if (transportClient != null) {
                transportClient.close();
            }
            transportClient = null;
        }
        return list;
    }
}
