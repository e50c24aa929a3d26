/*
 * Runs sync and compare schedules end to end inside a Spring Boot context on a random port, named
 * node1. Most tests loop over both directions between the two databases. Each case builds a new
 * fixture, fills source and target rows, creates a schedule row, runs it through the controller,
 * and checks the target rows and the count string of the returned task row. The string reads
 * total, success, insert, update, delete, error and state. Further tests cover rewriting a refused
 * row, edited statements, and the metadata readers; all fixture tables are dropped once after the
 * class.
 */
package com.github.obmemex.schedule.mains;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.bean.common.CreateInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.TaskFlowFactory;
import com.github.obmemex.schedule.common2.factory.db.DBMetadata;
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.mains.dao.ExceptionDao;
import com.github.obmemex.schedule.mains.dao.ScheduleDao;
import com.github.obmemex.schedule.mains.dao.TableMapperDao;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

import static com.github.obmemex.schedule.mains.SyncFixture.counts;
import static com.github.obmemex.schedule.mains.SyncFixture.run;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Sync and compare schedules run through /taskinfo/run between the local MariaDB and PostgreSQL.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "schedule.node.name=node1")
class SyncTaskTest {
    /**
     * Each pair is {source, target}. compareModelsInsertWhatTheTargetLacks picks a pair with model
     * / 4.
     */
    private static final String[][] WAYS = {{"mysql", "postgres"}, {"postgres", "mysql"}};

    @Autowired
    private ScheduleDao scheduleDao;
    @Autowired
    private ExceptionDao exceptionDao;
    @Autowired
    private TableMapperDao tableMapperDao;

    @AfterAll
    static void drop() {
        SyncFixture.drop();
    }

    @Test
    void allRowsAndPages() throws Exception {
        for (String[] way : WAYS) {
            for (boolean page : new boolean[]{false, true}) {
                SyncFixture f = new SyncFixture(way[0], way[1], "save", false, page, false);
                for (int i = 1; i <= 5; i++) {
                    f.source(i, "n" + i, null);
                }
                // Size 2 over five rows. With paging on, the run reads ceil(5/2) = 3 pages; with
                // paging off, totalPage is expected to stay 0.
                TaskInfo t = run(f.schedule("SYNC", "{\"size\":2}", null));
                assertEquals("1:n1 2:n2 3:n3 4:n4 5:n5", f.target());
                assertEquals("5 5 5 0 0 0 1", counts(t));
                assertEquals(page ? 3 : 0, t.getTotalPage());
                assertEquals(5, t.getRealTotal());
            }
        }
    }

    @Test
    void timeWindowsByDayMoveTheStart() throws Exception {
        for (String[] way : WAYS) {
            for (boolean page : new boolean[]{false, true}) {
                // gxsjc is on and param "day" is true, so rows are read in day windows starting
                // from the schedule start. The row dated before 2024-01-01 is never copied.
                SyncFixture f = new SyncFixture(way[0], way[1], "save", true, page, false);
                f.source(0, "old", "2023-12-31 10:00:00");
                f.source(1, "a", "2024-01-01 10:00:00");
                f.source(2, "b", "2024-01-02 10:00:00");
                f.source(3, "c", "2024-01-03 10:00:00");
                String schedule = f.schedule("SYNC", "{\"size\":1,\"day\":true}", "2024-01-01 00:00:00");
                TaskInfo t = run(schedule);
                assertEquals("1:a 2:b 3:c", f.target());
                assertEquals("3 3 3 0 0 0 1", counts(t));
                assertEquals(3, t.getTotalBatches());
                // After the run, the schedule's start has moved to the latest ut copied, so the
                // second run below sees only the new row 4.
                assertEquals("2024-01-03 10:00:00", scheduleDao.getByName(schedule).getStartTime());

                f.source(4, "d", "2024-01-04 10:00:00");
                t = run(schedule);
                assertEquals("1:a 2:b 3:c 4:d", f.target());
                assertEquals("1 1 1 0 0 0 1", counts(t));
                assertEquals(2, t.getTotalBatches());
            }
        }
    }

    @Test
    void writers() throws Exception {
        // Each case holds the model, param JSON, expected target rows, expected counts and,
        // optionally, the name for source row 9. The target starts as 1:old 9:gone and the source
        // as 1:new 2:b. For example, "save" fails on the existing key 1 (error 1) and inserts row
        // 2. "idu" with deleteSize 1 inserts 2, updates 1 and deletes 9, so success is 3.
        String[][] cases = {
                {"save", "{}", "1:old 2:b 9:gone", "2 1 1 0 0 1 1"},
                {"onlyInsert", "{}", "1:old 2:b 9:gone", "2 1 1 0 0 0 1"},
                {"saveOrUpdate", "{}", "1:new 2:b 9:gone", "2 2 1 1 0 0 1"},
                {"deleteBeforeInsert", "{}", "1:new 2:b 9:gone", "2 2 2 0 1 0 1"},
                {"idu", "{\"deleteSize\":1}", "1:new 2:b", "2 3 1 1 1 0 1"},
                {"idu", "{\"exeDelete\":false}", "1:new 2:b 9:gone", "2 2 1 1 0 0 1"},
                // the target refuses source row 9, so its chunk is written again row by row
                {"saveOrUpdate", "{}", "1:new 2:b 9:gone", "3 2 1 1 0 1 1", "too long a name"},
                {"deleteBeforeInsert", "{}", "1:new 2:b", "3 2 2 0 2 1 1", "too long a name"}};
        for (String[] way : WAYS) {
            for (String[] c : cases) {
                SyncFixture f = new SyncFixture(way[0], way[1], c[0], false, false, false);
                f.target(1, "old", null);
                f.target(9, "gone", null);
                f.source(1, "new", null);
                f.source(2, "b", null);
                // Only the last two cases have a fifth element; they add a source row 9 whose name
                // is too long for the target.
                if (c.length > 4) {
                    f.source(9, c[4], null);
                }
                TaskInfo t = run(f.schedule("SYNC", c[1], null));
                // The model name is the failure message, so a failing case shows which writer
                // broke.
                assertEquals(c[2], f.target(), c[0]);
                assertEquals(c[3], counts(t), c[0]);
            }
        }
    }

    @Test
    void pkReplaceKeepsTheLastRowOfAKey() throws Exception {
        // pkReplace is on and source id 1 appears twice. Total is 3, but only two rows are
        // written, and the later value y is kept for key 1.
        SyncFixture f = new SyncFixture("mysql", "postgres", "save", false, false, true);
        f.source(1, "x", null);
        f.source(1, "y", null);
        f.source(2, "b", null);
        assertEquals("3 2 2 0 0 0 1", counts(run(f.schedule("SYNC", "{}", null))));
        assertEquals("1:y 2:b", f.target());
    }

    @Test
    void compareModelsInsertWhatTheTargetLacks() throws Exception {
        // The eight models cover every mix. model / 4 picks the direction, model % 4 > 1 turns
        // gxsjc on (models 2, 3, 6 and 7), and odd models use paging; model 5, for example, is
        // postgres to mysql, no gxsjc, paged.
        for (int model = 0; model < 8; model++) {
            String[] way = WAYS[model / 4];
            SyncFixture f = new SyncFixture(way[0], way[1], "save", model % 4 > 1, model % 2 == 1, false);
            f.target(1, "a", "2024-01-01 10:00:00");
            f.source(1, "a", "2024-01-01 10:00:00");
            f.source(2, "b", "2024-01-02 10:00:00");
            f.source(3, "c", "2024-01-02 11:00:00");
            // The target already holds row 1, so only rows 2 and 3 are inserted: total 3, success
            // 2, and targetTotal is 1.
            TaskInfo t = run(f.schedule("COMPARE", "{\"size\":2}", "2024-01-01 00:00:00"));
            assertEquals("1:a 2:b 3:c", f.target());
            assertEquals("3 2 2 0 0 0 1", counts(t));
            assertEquals(1, t.getTargetTotal());
        }
    }

    /**
     * The refused row is kept with the run's error; rewritten by a task built from plain values.
     */
    @Test
    void refusedRowIsKeptAndWrittenAgain() throws Exception {
        for (String[] way : WAYS) {
            // Row 2's 15-character name exceeds the target's varchar(8), so that row is refused
            // while rows 1 and 3 are written.
            SyncFixture f = new SyncFixture(way[0], way[1], "save", false, false, false);
            f.source(1, "a", null);
            f.source(2, "too long a name", null);
            f.source(3, "c", null);
            TaskInfo t = run(f.schedule("SYNC", "{}", null));
            assertEquals("1:a 3:c", f.target());
            assertEquals("3 2 2 0 0 1 1", counts(t));
            List<JSONObject> errors = exceptionDao.listJson(t.getId());
            assertEquals(1, errors.size());
            JSONObject e = errors.get(0);
            // Both sides are parsed, so the comparison does not depend on key order in the stored
            // text.
            assertEquals(JSON.parseObject("{\"id\":2,\"name\":\"too long a name\"}"), JSON.parseObject(e.getString("data")));

            // The column must be widened before the rewrite, or row 2 would be refused again. The
            // two databases need different syntax: "modify" for mysql and "alter … type" for
            // postgres.
            SyncFixture.DB.get(way[1]).execute("alter table " + f.name + "t " + ("mysql".equals(way[1]) ? "modify name" : "alter name type") + " varchar(20)");
            // The task bean is rebuilt only from fields stored with the error row (job type, table
            // id, bean, name, batch, param). init() must run before syncData writes the single
            // row.
            TaskBean bean = TaskFlowFactory.taskBean(e.getString("jobType"), e.getString("tableID"), e.getString("bean"),
                    e.getString("name"), e.getIntValue("batch"), JSON.parseObject(e.getString("param"), TimerParam.class));
            bean.init();
            bean.syncData(JSON.parseObject(e.getString("data")));
            assertEquals("1:a 2:too long a name 3:c", f.target());
        }
    }

    @Test
    void updatedStatementsAreTheOnesRun() throws Exception {
        SyncFixture f = new SyncFixture("mysql", "postgres", "save", false, false, false);
        f.source(1, "a", null);
        f.source(2, "b", null);
        // Replaces the stored count and list statements with ones limited to id 2. Only row 2
        // reaching the target shows the run used the edited row, not freshly generated statements.
        Sql sql = tableMapperDao.sql(f.name);
        sql.setTotalSql("SELECT COUNT(1) FROM " + f.name + "s WHERE id = 2");
        sql.setListSql("SELECT * FROM " + f.name + "s WHERE id = 2");
        tableMapperDao.updateSql(sql);
        run(f.schedule("SYNC", "{}", null));
        assertEquals("2:b", f.target());
    }

    @Test
    void metadata() throws Exception {
        for (String[] way : WAYS) {
            SyncFixture f = new SyncFixture(way[0], way[1], "save", false, false, false);
            String table = f.name + "t";
            // Creates the metadata reader registered for the target type through its no-argument
            // constructor; it must be initialised before any query.
            DBMetadata m = SqlFactory.getDbMap().get(way[1]).getDeclaredConstructor().newInstance();
            m.init("schedule", SyncFixture.db(way[1]));
            // Creates a view so views() can be checked. The finally block drops it even when an
            // assertion fails, since drop() only removes the fixture's tables.
            SyncFixture.DB.get(way[1]).execute("create view " + f.name + "v as select * from " + table);
            try {
                assertTrue(m.tables(new CreateInfo()).contains(table));
                assertTrue(m.views(new CreateInfo()).contains(f.name + "v"));
                List<Map<String, Object>> columns = m.tableColumns(null, table);
                assertEquals("id name ut", names(columns));
                // id is an int column, yet its DATA_TYPE1 is expected to be "String".
                assertEquals("String", columns.get(0).get("DATA_TYPE1"));
                assertEquals("id", m.pk(table).get("COLUMN_NAME"));
                assertEquals("id name", names(m.sqlColumn("id, name", table, "id > 0")));
                // sqlColumn accepts either a bare column list, table and condition, or full
                // select, from and where clauses; both forms give the same columns.
                assertEquals("id name", names(m.sqlColumn("select id, name", "from " + table, "where id > 0")));
                // For a missing table, the column list and key come back empty, while sqlColumn
                // throws SysException.
                assertTrue(m.tableColumns(null, "missing").isEmpty());
                assertTrue(m.pk("missing").isEmpty());
                assertThrows(SysException.class, () -> m.sqlColumn("id", "missing", ""));
            } finally {
                SyncFixture.DB.get(way[1]).execute("drop view " + f.name + "v");
            }
        }
    }

    private static String names(List<Map<String, Object>> columns) {
        // Joins the COLUMN_NAME values with single spaces; an empty list gives "".
        return columns.stream().map(c -> String.valueOf(c.get("COLUMN_NAME"))).reduce((a, b) -> a + " " + b).orElse("");
    }
}
