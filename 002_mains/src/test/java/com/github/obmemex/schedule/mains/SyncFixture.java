/*
 * Builds, for one test case, a fresh source table and target table in the local MariaDB ("mysql")
 * or PostgreSQL ("postgres") database. It registers them in the schedule's own tables in the mysql
 * database: one table row, three column rows, and one row of statements generated by the dialects.
 * It also gives helpers to fill rows, create a schedule row, run the schedule and read the target
 * back. The static maps are shared by every fixture: database templates, one saved db row per
 * type, the tables to drop, and the task ids already returned by run. A test builds a fixture,
 * adds rows, calls schedule(), then run(), and checks target() and counts(); drop() runs once at
 * the end.
 */
package com.github.obmemex.schedule.mains;

import com.github.obmemex.core.init.BaseSysinitBean;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.bean.TaskInfo;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;
import com.github.obmemex.schedule.mains.controller.TaskInfoController;
import com.github.obmemex.schedule.mains.dao.TableMapperDao;
import com.github.obmemex.schedule.mains.service.DbService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.DriverManagerDataSource;

/**
 * A source table (id, name, ut) and a target table (id key, name up to 8 characters, ut) in MariaDB
 * ("mysql") or PostgreSQL ("postgres"), with the table, column, generated statement and schedule
 * rows that sync them. Every name is new; drop() removes the tables made.
 */
class SyncFixture {
    /**
     * Keyed by "mysql" and "postgres". The "mysql" template also holds every schedule metadata
     * table written below, whichever way the sync runs.
     */
    static final Map<String, JdbcTemplate> DB = new HashMap<>();
    /**
     * Caches one DbInfo per type, so each type's db row is saved through DbService only once per
     * JVM, however many fixtures are built.
     */
    private static final Map<String, DbInfo> DBS = new HashMap<>();
    /**
     * Pairs of {type key, table name} for every table created, so drop() knows which database each
     * table lives in.
     */
    private static final List<String[]> MADE = new ArrayList<>();
    /**
     * Ids of task rows already handed out by run(); it is static, so it spans all fixtures and
     * schedules.
     */
    private static final Set<String> SEEN = new HashSet<>();

    static {
        DB.put("mysql", jdbc("jdbc:mysql://localhost:3306/schedule"));
        // stringtype=unspecified makes the driver send string parameters untyped, so PostgreSQL
        // can cast text such as "2024-01-01 10:00:00" into the timestamp column ut.
        DB.put("postgres", jdbc("jdbc:postgresql://localhost:5432/schedule?stringtype=unspecified"));
    }

    /**
     * Drops the first eight characters of a fresh id. The same value serves as table_id and
     * table_name, and as the prefix of the source table (name+"s") and the target table
     * (name+"t").
     */
    final String name = "sync" + IdGeneratorUtil.uuid32().substring(8);
    private final JdbcTemplate source;
    private final JdbcTemplate target;

    /**
     * from and to are keys of DB. model is stored as table_exemodel, gxsjc as table_isgxsjc, page
     * as table_ispage and pkReplace as table_pk_replace. The table and column rows must be written
     * before the dao reads them back, and both dialects are initialised before Sql is built from
     * them.
     */
    SyncFixture(String from, String to, String model, boolean gxsjc, boolean page, boolean pkReplace) throws Exception {
        source = DB.get(from);
        target = DB.get(to);
        source.execute("create table " + name + "s (id int, name varchar(20), ut " + time(from) + ")");
        // The target name column holds at most 8 characters, so a source name such as "too long a
        // name" (15 characters) is refused. id is the key, so inserting an id the target already
        // holds fails.
        target.execute("create table " + name + "t (id int primary key, name varchar(8), ut " + time(to) + ")");
        MADE.add(new String[]{from, name + "s"});
        MADE.add(new String[]{to, name + "t"});
        JdbcTemplate main = DB.get("mysql");
        // Key and compare columns are fixed: id is the key on both sides, compare is switched on
        // (1), and ut is the compare column on both sides.
        main.update("insert into guiyjz_schedule_table(table_id,table_name,table_db,table_target_db,table_tn,table_ttn,"
                + "table_dbcomponent,table_tdbcomponent,table_exemodel,table_pk,table_tpk,table_pk_replace,table_ispage,"
                + "table_isgxsjc,table_gxsjc,table_iscomparesj,table_comparesj,table_target_comparesj)"
                + " values(?,?,?,?,?,?,?,?,?,'id','id',?,?,?,'ut',1,'ut','ut')",
                name, name, db(from).getId(), db(to).getId(), name + "s", name + "t", from, to, model, pkReplace, page, gxsjc);
        columns(name);
        TableMapperDao dao = BaseSysinitBean.getAc1().getBean(TableMapperDao.class);
        Table table = dao.tableInfo(name);
        List<Column> columns = dao.column(name);
        GenSqlDialect gen = (GenSqlDialect) SqlFactory.dialect(table);
        TargetGenSqlDialect targetGen = (TargetGenSqlDialect) SqlFactory.targetDialect(table);
        gen.init(table, db(from));
        targetGen.init(table, db(to), columns);
        Sql s = new Sql(table, gen, targetGen);
        // Stores every generated statement in one row whose sql_table is the table name.
        // updatedStatementsAreTheOnesRun edits this row and checks that the run follows the edit.
        main.update("insert into guiyjz_schedule_table_sql(sql_id,sql_table,sql_count,sql_page,sql_pagec,sql_list,"
                + "sql_listc,sql_countc,sql_one,sql_max,sql_g_has,sql_g_update,sql_g_delete,sql_g_insert,sql_g_totalc,"
                + "sql_g_deletes,sql_all_list) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", s.getId(), name,
                s.getTotalSql(), s.getPageListSql(), s.getComparePageListSql(), s.getListSql(), s.getCompareListSql(),
                s.getCompareTotalSql(), s.getSelectOneSql(), s.getMaxSql(), s.getHasOneSql(), s.getUpdateSql(),
                s.getDeleteSql(), s.getInsertSql(), s.getTargetCompareTotalSql(), s.getDeleteInSql(),
                s.getTargetCompareAllListSql());
    }

    /**
     * The column rows of the table: id (the key), name and ut.
     */
    static void columns(String table) {
        // Column order matters: index 0 is id, 1 is name, 2 is ut, the same order as the create
        // statements.
        String[] names = {"id", "name", "ut"};
        for (int i = 0; i < names.length; i++) {
            // column_id is the table name plus the index, so the three rows get distinct ids.
            // column_key repeats the column name, and only index 0 (id) is flagged as the key.
            DB.get("mysql").update("insert into guiyjz_schedule_table_column(column_id,column_table,column_name,column_key,"
                    + "column_index,column_pk) values(?,?,?,?,?,?)", table + i, table, names[i], names[i], i, i == 0);
        }
    }

    private static String time(String type) {
        // Any type other than "mysql" gets timestamp.
        return "mysql".equals(type) ? "datetime" : "timestamp";
    }

    private static JdbcTemplate jdbc(String url) {
        // DriverManagerDataSource opens a new connection on every request, without pooling.
        return new JdbcTemplate(new DriverManagerDataSource(url, "schedule", "schedule"));
    }

    /**
     * The db row of this type, saved through DbService on first use.
     */
    static synchronized DbInfo db(String type) {
        // computeIfAbsent inside a synchronized method means only the first call per type saves a
        // row; later calls return the same object, whose getId() the table rows refer to.
        return DBS.computeIfAbsent(type, k -> {
            DbInfo db = new DbInfo();
            db.setDbName("sync" + type);
            db.setType(type);
            db.setDriver("mysql".equals(type) ? "com.mysql.jdbc.Driver" : "org.postgresql.Driver");
            // The url is read back from the template's data source, so the saved db row points at
            // the same database the fixture writes to.
            db.setUrl(((DriverManagerDataSource) DB.get(type).getDataSource()).getUrl());
            db.setUsername("schedule");
            db.setPassword("schedule");
            BaseSysinitBean.getAc1().getBean(DbService.class).save(db);
            return db;
        });
    }

    /**
     * A schedule over the table: its job type, param JSON and window start.
     */
    String schedule(String jobType, String param, String start) {
        String id = IdGeneratorUtil.uuid32();
        // The schedule name is the table name, the job type and the fresh id joined together, e.g.
        // name + "SYNC" + id. This makes it unique per call, and it is the key that run() and
        // scheduleDao.getByName take.
        String schedule = name + jobType + id;
        // The bean is always CommonTask. param is the schedule's JSON, such as {"size":2}, and
        // start may be null.
        DB.get("mysql").update("insert into guiyjz_schedule(schedule_id,schedule_name,schedule_type,schedule_bean,"
                + "schedule_table,schedule_param,schedule_start) values(?,?,?,'CommonTask',?,?,?)",
                id, schedule, jobType, name, param, start);
        return schedule;
    }

    /**
     * Runs the schedule through /taskinfo/run and answers the task row of this run: the answer also
     * holds the rows of earlier runs that started in the same second.
     */
    @SuppressWarnings("unchecked")
    static TaskInfo run(String schedule) throws Exception {
        // Checks the rows in list order. SEEN.add is false for an id handed out before, so a row
        // from an earlier run in the same second is skipped and the first unseen row is returned.
        for (TaskInfo t : (List<TaskInfo>) BaseSysinitBean.getAc1().getBean(TaskInfoController.class).run(schedule).getData()) {
            if (SEEN.add(t.getId())) {
                return t;
            }
        }
        // Reached when the list is empty or holds only rows already returned.
        throw new AssertionError("no new task row for " + schedule);
    }

    /**
     * Total, success, insert, update, delete, error and state of a task row.
     */
    static String counts(TaskInfo t) {
        // For example, five rows inserted with no error in state 1 give "5 5 5 0 0 0 1".
        return t.getTotal() + " " + t.getSuccess() + " " + t.getInsertSuccess() + " " + t.getUpdateSuccess() + " "
                + t.getDeleteSuccess() + " " + t.getError() + " " + t.getState();
    }

    void source(int id, String name, String ut) {
        // Values go in table column order (id, name, ut); a null ut leaves the time empty.
        source.update("insert into " + this.name + "s values(?,?,?)", id, name, ut);
    }

    void target(int id, String name, String ut) {
        target.update("insert into " + this.name + "t values(?,?,?)", id, name, ut);
    }

    /**
     * The target rows as "id:name", in id order.
     */
    String target() {
        // Rows (1,"a") and (3,"c") give "1:a 3:c"; an empty table gives "".
        return target.queryForList("select id, name from " + name + "t order by id").stream()
                .map(r -> r.get("id") + ":" + r.get("name")).collect(Collectors.joining(" "));
    }

    /**
     * Uses "if exists", and MADE is cleared afterwards, so a second call drops nothing.
     */
    static void drop() {
        for (String[] made : MADE) {
            DB.get(made[0]).execute("drop table if exists " + made[1]);
        }
        MADE.clear();
    }
}
