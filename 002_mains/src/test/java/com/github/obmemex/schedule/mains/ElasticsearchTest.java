/*
 * Runs full schedules between an Elasticsearch index and a MariaDB table, in both directions,
 * through SyncFixture.run. The checks cover counts, target ids, how the start time advances, and
 * compare runs that repair the target, then DbService's connection test and pool listing, and how
 * ElasticsearchMetadata reads an index. Each test builds its own index and table with define,
 * registers a schedule row with schedule, and reads results back with target. One es DbInfo is
 * saved once and shared by all tests, and stop closes its pool, the node and every table created.
 */
package com.github.obmemex.schedule.mains;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.CreateInfo;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.db.impl.ElasticsearchMetadata;
import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.es.EsDataSource;
import com.github.obmemex.schedule.mains.dao.ScheduleDao;
import com.github.obmemex.schedule.mains.dao.TableMapperDao;
import com.github.obmemex.schedule.mains.service.DbService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.elasticsearch.action.support.WriteRequest;
import org.elasticsearch.client.Client;
import org.elasticsearch.node.Node;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;
import stubs.servers.EsServer;

import static com.github.obmemex.schedule.mains.SyncFixture.counts;
import static com.github.obmemex.schedule.mains.SyncFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Elasticsearch as a source, a target and a metadata source, against a node of the stand-in server,
 * with MariaDB on the other side; schedules run through /taskinfo/run.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "schedule.node.name=node1")
class ElasticsearchTest {
    /**
     * The mysql JdbcTemplate from SyncFixture, holding both the program's tables and the tables
     * these tests create.
     */
    private static final JdbcTemplate MAIN = SyncFixture.DB.get("mysql");
    /**
     * Every table define creates, so that stop can drop it.
     */
    private static final List<String> TABLES = new ArrayList<>();
    private static Node node;
    private static Client client;
    /**
     * Saved through DbService on the first db() call and reused after that, so all tests share one
     * id and one pool.
     */
    private static DbInfo es;

    @Autowired
    private DbService dbService;
    @Autowired
    private TableMapperDao tableMapperDao;
    @Autowired
    private ScheduleDao scheduleDao;

    @BeforeAll
    static void start() throws Exception {
        // es-test is the name the url built in db() ends with; connectionTest shows that a
        // different ending fails.
        node = EsServer.start("es-test", 0);
        client = node.client();
    }

    @AfterAll
    static void stop() throws Exception {
        // Closes the pool SqlFactory holds for es before the node goes down.
        SqlFactory.closeDataSource(es.getId());
        node.close();
        TABLES.forEach(t -> MAIN.execute("drop table if exists " + t));
    }

    @BeforeEach
    void db() {
        // The static es outlives each test instance, so the row is saved only once.
        if (es == null) {
            es = new DbInfo();
            es.setDbName("es-test");
            es.setType("elasticsearch");
            // Asks the node for its transport publish port and builds the url as host:port:cluster
            // name.
            int port = client.admin().cluster().prepareNodesInfo().setTransport(true).get().getNodes().get(0)
                    .getTransport().getAddress().publishAddress().getPort();
            es.setUrl("127.0.0.1:" + port + ":es-test");
            // save gives es a new id and state 1.
            dbService.save(es);
        }
    }

    @Test
    void allReader() throws Exception {
        String t = define(true, false, false);
        // Five docs become five rows; the count string from SyncFixture is compared whole.
        assertEquals("5 5 5 0 0 0 1", counts(run(schedule(t, "SYNC"))));
        assertEquals("1 2 3 4 5", target(t));
        compare(t, "1 2 3 4 5");
    }

    @Test
    void pageReader() throws Exception {
        String t = define(true, false, true);
        TaskInfo info = run(schedule(t, "SYNC"));
        assertEquals("5 5 5 0 0 0 1", counts(info));
        // A page size of 2, from schedule_param, over 5 docs gives 3 pages of 2, 2 and 1.
        assertEquals(3, info.getTotalPage());
        assertEquals("1 2 3 4 5", target(t));
        compare(t, "1 2 3 4 5");
    }

    @Test
    void timeReader() throws Exception {
        time(false);
    }

    @Test
    void pageTimeReader() throws Exception {
        time(true);
    }

    /**
     * The window runs from the table's min date to the latest ut of the index; the next run starts
     * there.
     */
    private void time(boolean page) throws Exception {
        // In time mode the min date is 00:00 on day 2, so doc 1, at 10:00 on day 1, falls before
        // the window and four docs move.
        String t = define(true, true, page);
        String s = schedule(t, "SYNC");
        assertEquals("4 4 4 0 0 0 1", counts(run(s)));
        assertEquals("2 3 4 5", target(t));
        // The next start becomes the latest ut, which is doc 5's 10:00 on day 5.
        assertEquals("2024-01-05 10:00:00", scheduleDao.getByName(s).getStartTime());
        // Doc 6 falls after the stored start, so the second run adds only it and moves the start
        // on by one day.
        doc(t, 6);
        run(s);
        assertEquals("2 3 4 5 6", target(t));
        assertEquals("2024-01-06 10:00:00", scheduleDao.getByName(s).getStartTime());
        compare(t, "2 3 4 5 6");
    }

    /**
     * Deletes 3 and 5 of the 5 target rows, then a compare run on ut counts both sides and puts them
     * back.
     */
    private void compare(String t, String all) throws Exception {
        // Removes two of the five ids, so the compare run counts 5 on the source side and 3 on the
        // target.
        MAIN.update("delete from " + t + " where id in ('3','5')");
        // Sets the source compare field to ut, which define left null.
        MAIN.update("update guiyjz_schedule_table set table_comparesj='ut' where table_id=?", t);
        TaskInfo info = run(schedule(t, "COMPARE"));
        assertEquals(5, info.getTotal());
        assertEquals(3, info.getTargetTotal());
        // 5 minus 3 gives the 2 rows inserted back.
        assertEquals(2, info.getInsertSuccess());
        assertEquals(all, target(t));
    }

    @Test
    void writer() throws Exception {
        String t = define(false, false, false);
        // Two source rows, one of them with a null ut.
        MAIN.update("insert into " + t + " values('1','a','2024-01-01 10:00:00'),('2','b',null)");
        String s = schedule(t, "SYNC");
        // The first run creates both docs; the second, after the rename of 1, overwrites doc 1
        // instead of adding one, as the hit total of 2 shows.
        run(s);
        MAIN.update("update " + t + " set name='c' where id='1'");
        assertEquals("2 2 2 0 0 0 1", counts(run(s)));
        assertEquals(2, client.prepareSearch(t).get().getHits().getTotalHits());
        Map<String, Object> doc = client.prepareGet(t, "doc", "1").get().getSource();
        assertEquals("c", doc.get("name"));
        // ut is written as yyyy-MM-dd HH:mm:ss text, the same form as the datetime read from
        // MariaDB.
        assertEquals("2024-01-01 10:00:00", doc.get("ut"));
        // The es pool opened by these runs shows up in poolInfo under its id.
        assertTrue(dbService.poolInfo().toJSONString().contains(es.getId()));
    }

    @Test
    void connectionTest() {
        assertTrue(dbService.testConnection(es.getId()));
        DbInfo wrong = new DbInfo();
        wrong.setType("elasticsearch");
        // Same host and port but another cluster name, so DbService finds no connected node.
        wrong.setUrl(es.getUrl().replace(":es-test", ":other"));
        assertFalse(dbService.testConnection(wrong));
    }

    @Test
    void metadata() throws Exception {
        String index = "es" + IdGeneratorUtil.uuid32();
        index(index);
        ElasticsearchMetadata metadata = new ElasticsearchMetadata();
        // init takes an index name and the es DbInfo; list then returns that index's mapping
        // types, here only doc.
        metadata.init(index, es);
        assertEquals(Collections.singletonList("doc"), metadata.list(new CreateInfo(), null));
        Map<Object, Object> types = new TreeMap<>();
        metadata.tableColumns(null, "doc").forEach(c -> types.put(c.get("COLUMN_NAME"), c.get("DATA_TYPE1")));
        // The TreeMap sorts the names so the string compare holds; keyword reads as String, double
        // as Double and date as Timestamp.
        assertEquals("{id=String, name=String, score=Double, ut=Timestamp}", types.toString());
        // try-with-resources closes this data source's client.
        try (EsDataSource ds = (EsDataSource) metadata.dataSource()) {
            assertEquals(5, ds.getClient().prepareSearch(index).get().getHits().getTotalHits());
        }
        // For an index that does not exist, both list and tableColumns throw SysException.
        metadata.init("missing" + index, es);
        assertThrows(SysException.class, () -> metadata.list(new CreateInfo(), null));
        assertThrows(SysException.class, () -> metadata.tableColumns(null, "doc"));
    }

    /**
     * A new index (type doc) and a new MariaDB table of the same name (id key, name, ut), and the
     * table rows from the one to the other with the generated statements; min date 2024-01-02, no
     * compare field. An index read from holds docs 1 to 5.
     */
    private String define(boolean fromEs, boolean gxsjc, boolean page) throws Exception {
        // es followed by the uuid past its first eight characters; the same name serves as both
        // the index and the table.
        String t = "es" + IdGeneratorUtil.uuid32().substring(8);
        // The index is made here only when it is the source; as a target, the writer creates it,
        // as the search in writer() shows.
        String index = fromEs ? index(t) : null;
        MAIN.execute("create table " + t + " (id varchar(20) primary key, name varchar(20), ut datetime)");
        TABLES.add(t);
        DbInfo maria = SyncFixture.db("mysql");
        DbInfo source = fromEs ? es : maria;
        DbInfo target = fromEs ? maria : es;
        // On the Elasticsearch side the owner is the index and the table name is the type doc.
        // After table_pk come paging and the time switch from the arguments, ut as the time field,
        // the min date at 00:00 on day 2, and compare on with a null source field and ut as the
        // target field.
        MAIN.update("insert into guiyjz_schedule_table(table_id,table_name,table_db,table_target_db,table_owner,"
                + "table_towner,table_tn,table_ttn,table_dbcomponent,table_tdbcomponent,table_exemodel,table_pk,table_tpk,"
                + "table_ispage,table_isgxsjc,table_gxsjc,table_ismin,table_minsj,table_iscomparesj,table_comparesj,"
                + "table_target_comparesj) values(?,?,?,?,?,?,?,?,?,?,'save','id','id',?,?,'ut',1,'2024-01-02 00:00:00',"
                + "1,null,'ut')", t, t, source.getId(), target.getId(), index, fromEs ? null : t, fromEs ? "doc" : t,
                fromEs ? t : "doc", source.getType(), target.getType(), page, gxsjc);
        // The column rows are written before the statements, because the target dialect below
        // takes them through tableMapperDao.column.
        SyncFixture.columns(t);
        Table table = tableMapperDao.tableInfo(t);
        if (fromEs) {
            // With MariaDB as the target, only the has-one, insert and target compare-total
            // statements generated for it are stored.
            TargetGenSqlDialect gen = (TargetGenSqlDialect) SqlFactory.targetDialect(table);
            gen.init(table, maria, tableMapperDao.column(t));
            Sql sql = new Sql(table, gen);
            MAIN.update("insert into guiyjz_schedule_table_sql(sql_id,sql_table,sql_g_has,sql_g_insert,sql_g_totalc)"
                    + " values(?,?,?,?,?)", sql.getId(), t, sql.getHasOneSql(), sql.getInsertSql(), sql.getTargetCompareTotalSql());
        } else {
            // With MariaDB as the source, the count and list statements are stored, and sql_id is
            // the table id.
            GenSqlDialect gen = (GenSqlDialect) SqlFactory.dialect(table);
            gen.init(table, maria);
            MAIN.update("insert into guiyjz_schedule_table_sql(sql_id,sql_table,sql_count,sql_list) values(?,?,?,?)",
                    t, t, gen.total(), gen.list());
        }
        return t;
    }

    private String schedule(String table, String jobType) {
        String id = IdGeneratorUtil.uuid32();
        // The name joins the table, the job type and a new id, so each call makes a separate
        // schedule.
        String name = table + jobType + id;
        // Every schedule uses the CommonTask bean with a page size of 2 and a schedule_batch of
        // 100.
        MAIN.update("insert into guiyjz_schedule(schedule_id,schedule_name,schedule_type,schedule_bean,schedule_table,"
                + "schedule_param,schedule_batch) values(?,?,?,'CommonTask',?,'{\"size\":2}',100)",
                id, name, jobType, table);
        return name;
    }

    private static String target(String table) {
        // The ids in sorted order, joined by spaces, which is the form the asserts compare
        // against.
        return String.join(" ", MAIN.queryForList("select id from " + table + " order by id", String.class));
    }

    /**
     * A new index with ut a yyyy-MM-dd HH:mm:ss date, holding docs 1 to 5.
     */
    private static String index(String index) {
        // Uses a typed mapping under doc; ut takes the same text form the schedules use for their
        // start times.
        client.admin().indices().prepareCreate(index).addMapping("doc", "id", "type=keyword", "name", "type=keyword",
                "ut", "type=date,format=yyyy-MM-dd HH:mm:ss", "score", "type=double").get();
        for (int i = 1; i <= 5; i++) {
            doc(index, i);
        }
        return index;
    }

    /**
     * Doc i: name ni, ut 2024-01-0i 10:00:00.
     */
    private static void doc(String index, int i) {
        // An immediate refresh lets a search made right after see the doc; the day text fits i
        // from 1 to 9, so doc 6 gets 10:00 on day 6.
        client.prepareIndex(index, "doc", "" + i).setSource("id", "" + i, "name", "n" + i, "ut", "2024-01-0" + i + " 10:00:00")
                .setRefreshPolicy(WriteRequest.RefreshPolicy.IMMEDIATE).get();
    }
}
