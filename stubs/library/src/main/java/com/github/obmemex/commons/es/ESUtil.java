/* Stand-in for the maker's library com.github.obmemex.commons (not served by any registry). */
package com.github.obmemex.commons.es;

import com.alibaba.fastjson.JSONObject;
import java.net.InetAddress;
import java.net.UnknownHostException;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.common.transport.TransportAddress;
import org.elasticsearch.transport.client.PreBuiltTransportClient;

/**
 * Elasticsearch client helpers.
 */
public class ESUtil {

    /**
     * A new transport client for the cluster at host:port (the transport port); settings (may be
     * null) holds extra client settings. The caller closes it.
     */
    public static TransportClient elasticsearchClient(String clusterName, String host, int port, JSONObject settings) {
        TransportAddress address;
        try {
            address = new TransportAddress(InetAddress.getByName(host), port);
        } catch (UnknownHostException e) {
            throw new IllegalArgumentException(e);
        }
        Settings.Builder builder = Settings.builder().put("cluster.name", clusterName);
        if (settings != null) {
            settings.forEach((key, value) -> builder.put(key, String.valueOf(value)));
        }
        return new PreBuiltTransportClient(builder.build()).addTransportAddress(address);
    }
}
