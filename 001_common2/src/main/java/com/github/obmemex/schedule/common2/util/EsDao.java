/*
 * Runs Elasticsearch counts, reads, max lookups, existence checks and bulk writes through a single
 * transport client. setDataSource must run first: it takes the client from the pooled data source
 * that SqlFactory builds, and every other instance method uses that field. Full reads go through
 * search and then scroll. Paged reads go through search with from and size in a single request.
 * Both kinds turn hits into rows through row. Bounds pass through text, so Date and LocalDateTime
 * values become the text format that the range queries parse.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.es.EsDataSource;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import org.elasticsearch.action.bulk.BulkRequestBuilder;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.get.GetResponse;
import org.elasticsearch.action.get.MultiGetItemResponse;
import org.elasticsearch.action.search.SearchRequestBuilder;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.transport.TransportClient;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.index.query.QueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.aggregations.AggregationBuilders;
import org.elasticsearch.search.aggregations.metrics.max.Max;
import org.elasticsearch.search.sort.SortOrder;

/**
 * Elasticsearch queries for the ES readers and writer over the transport client of the db's pool.
 * Time windows are {@code > start and <= end}; times are {@code yyyy-MM-dd HH:mm:ss} text, read
 * by date fields in UTC. Rows hold only the listed fields (null entries skipped), "_id" gives the
 * document id.
 */
public class EsDao {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * Keep-alive for each scroll context, renewed on every scroll call, so the gap between two
     * page requests must stay under one minute.
     */
    private static final TimeValue SCROLL = TimeValue.timeValueMinutes(1);

    /**
     * Null until setDataSource runs; any query before that fails with a NullPointerException.
     */
    private TransportClient client;

    public void setDataSource(DbInfo dbInfo) {
        client = ((EsDataSource) SqlFactory.dataSourceConnection(dbInfo)).getClient();
    }

    public long getCountValue(String index, String type) {
        return count(index, type, QueryBuilders.matchAllQuery());
    }

    public long getCountValue(String index, String type, String timeField, Object start, Object end) {
        return count(index, type, range(timeField, start, end));
    }

    /**
     * Counts rather than fetches, so the result is 0 when absent; "_id" needs an ids query because
     * the id is document metadata, not a source field to match by term.
     */
    public long getHasValue(String index, String type, String field, String value) {
        return count(index, type, "_id".equals(field) ? QueryBuilders.idsQuery().addIds(value) : QueryBuilders.termQuery(field, value));
    }

    public List<Map<String, Object>> executeQuery(String index, String type, String[] fields) {
        return scroll(search(index, type, QueryBuilders.matchAllQuery(), fields), fields);
    }

    public List<Map<String, Object>> executeQuery(String index, String type, Object start, Object end, String timeField, String[] fields) {
        return scroll(search(index, type, range(timeField, start, end), fields), fields);
    }

    /**
     * Pages with from and size in one request instead of a scroll; for example, from 20 and size
     * 10 return hits 21 to 30 of the _doc order.
     */
    public List<Map<String, Object>> executeQuery(String index, String type, int from, int size, String[] fields) {
        return rows(search(index, type, QueryBuilders.matchAllQuery(), fields).setFrom(from).setSize(size).get(), fields, new ArrayList<>());
    }

    public List<Map<String, Object>> executeQuery(String index, String type, Object start, Object end, int from, int size, String timeField, String[] fields) {
        return rows(search(index, type, range(timeField, start, end), fields).setFrom(from).setSize(size).get(), fields, new ArrayList<>());
    }

    /**
     * The document with that id, or null when there is none.
     */
    public Map<String, Object> selectOne(String type, String index, String id, String[] fields) {
        // Parameters come as type then index, the reverse of the other methods; the fetch source
        // is limited to the listed fields and "_id" is filled from the response id by row.
        GetResponse res = client.prepareGet(index, type, id).setFetchSource(includes(fields), null).get();
        return res.isExists() ? row(res.getId(), res.getSourceAsMap(), fields) : null;
    }

    /**
     * The highest value of the field above start, as text, or null when no document is above it.
     */
    public String getMax(String index, String type, String field, Object start) {
        // Size 0 returns no hits, only the aggregation; format TIME makes a text start parse as a
        // date.
        Max max = client.prepareSearch(index).setTypes(type).setSize(0)
                .setQuery(QueryBuilders.rangeQuery(field).gt(text(start)).format(TIME))
                .addAggregation(AggregationBuilders.max("max").field(field)).get().getAggregations().get("max");
        // With no matching document the max aggregation reports negative infinity, which becomes
        // null here.
        if (Double.isInfinite(max.getValue())) {
            return null;
        }
        // The max of a date field comes back as epoch milliseconds; formatting in UTC matches how
        // the range queries read the text bounds.
        SimpleDateFormat format = new SimpleDateFormat(TIME);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date((long) max.getValue()));
    }

    /**
     * The given ids that exist in the index.
     */
    public Set<String> ids(String index, String type, Collection<String> ids) {
        Set<String> result = new HashSet<>();
        // One multi-get for all ids; failed items count as absent, so the result is a subset of
        // the input, in no particular order.
        for (MultiGetItemResponse item : client.prepareMultiGet().add(index, type, ids).get()) {
            if (!item.isFailed() && item.getResponse().isExists()) {
                result.add(item.getId());
            }
        }
        return result;
    }

    /**
     * Indexes each document under its id, replacing a document already there, and returns the
     * number of documents written; visible to searches on return.
     */
    public int bulk(String index, String type, Map<String, Map<String, Object>> docs) throws Exception {
        // WAIT_UNTIL makes the call return only after a refresh, so counts and ids lookups made
        // right afterwards see the new documents.
        BulkRequestBuilder bulk = client.prepareBulk().setRefreshPolicy(WriteRequest.RefreshPolicy.WAIT_UNTIL);
        for (Map.Entry<String, Map<String, Object>> doc : docs.entrySet()) {
            bulk.add(client.prepareIndex(index, type, doc.getKey()).setSource(doc.getValue()));
        }
        BulkResponse res = bulk.get();
        // One failed item fails the whole call, though other items of the same bulk may already be
        // written.
        if (res.hasFailures()) {
            throw new Exception(res.buildFailureMessage());
        }
        // Returns the size of the input map, one entry per document id; map keys are unique, so no
        // id is sent twice.
        return docs.size();
    }

    /**
     * Date values (Date, LocalDateTime) as {@code yyyy-MM-dd HH:mm:ss} text, other values as they are.
     */
    public static Object text(Object value) {
        // Timestamp.valueOf reads the LocalDateTime in the JVM default zone and the formatter
        // below writes in that zone too, so the wall-clock fields come out unchanged.
        if (value instanceof LocalDateTime) {
            value = Timestamp.valueOf((LocalDateTime) value);
        }
        // A new formatter per call, since SimpleDateFormat is not thread-safe; strings, such as
        // ConvertUtil.time output, pass through as they are.
        return value instanceof Date ? new SimpleDateFormat(TIME).format((Date) value) : value;
    }

    private long count(String index, String type, QueryBuilder query) {
        // Size 0 fetches no hits; only the total is read.
        return client.prepareSearch(index).setTypes(type).setSize(0).setQuery(query).get().getHits().getTotalHits();
    }

    private static QueryBuilder range(String field, Object start, Object end) {
        return QueryBuilders.rangeQuery(field).gt(text(start)).lte(text(end)).format(TIME);
    }

    private SearchRequestBuilder search(String index, String type, QueryBuilder query, String[] fields) {
        // Sorting by _doc gives the cheapest order for scrolling, and the fetch source holds only
        // the listed fields.
        return client.prepareSearch(index).setTypes(type).setQuery(query).setFetchSource(includes(fields), null)
                .addSort("_doc", SortOrder.ASC);
    }

    private List<Map<String, Object>> scroll(SearchRequestBuilder search, String[] fields) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Pages of 1000: for 2500 hits the first search returns 1000, then the scrolls return
        // 1000, 500 and an empty page, which ends the loop.
        SearchResponse res = search.setSize(1000).setScroll(SCROLL).get();
        while (res.getHits().getHits().length > 0) {
            rows(res, fields, list);
            res = client.prepareSearchScroll(res.getScrollId()).setScroll(SCROLL).get();
        }
        // Clears the last scroll id so the server frees the context before the keep-alive runs
        // out; by now all rows are held in memory.
        client.prepareClearScroll().addScrollId(res.getScrollId()).get();
        return list;
    }

    private static List<Map<String, Object>> rows(SearchResponse res, String[] fields, List<Map<String, Object>> list) {
        for (SearchHit hit : res.getHits().getHits()) {
            // Appends to the given list and returns it, so scroll can gather every page into one
            // list.
            list.add(row(hit.getId(), hit.getSourceAsMap(), fields));
        }
        return list;
    }

    private static Map<String, Object> row(String id, Map<String, Object> source, String[] fields) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (String field : fields) {
            if (field != null) {
                // Every non-null field gets a key, set to null when the source lacks it, so all
                // rows carry the same keys in field order.
                row.put(field, "_id".equals(field) ? id : source.get(field));
            }
        }
        return row;
    }

    private static String[] includes(String[] fields) {
        // Null entries are dropped so the include list holds only real field names.
        List<String> list = new ArrayList<>();
        for (String field : fields) {
            if (field != null) {
                list.add(field);
            }
        }
        return list.toArray(new String[0]);
    }
}
