/*
 * Drives FileTaskBeanService end to end against the database. Each import test marks a sync
 * fixture's table as an excel table and writes a workbook with Apache POI into a temporary folder.
 * It hands that path to the task through the param's otherParam "file" entry, runs the task once,
 * and compares the task row's counters and the target rows in one string. The two import tests
 * build the service through different constructors. Two more tests check that a non-excel table,
 * or a compare model, is refused.
 */
package com.github.obmemex.schedule.mains;

import com.alibaba.fastjson.JSON;
import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.TaskTimer;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.service.FileTaskBeanService;
import com.github.obmemex.schedule.common2.service.TaskBean;
import com.github.obmemex.schedule.common2.service.TaskInfoService;

import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.jdbc.core.JdbcTemplate;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/**
 * Excel files imported by FileTaskBeanService into a MariaDB table, counted in the task rows.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "schedule.node.name=node1")
class ExcelImportTest {
    @Autowired
    private TaskInfoService taskInfoService;
    @Autowired
    private JdbcTemplate jdbc;
    /**
     * Instance field, so JUnit gives each test its own folder and workbook files of different
     * tests never meet.
     */
    @TempDir
    Path dir;

    @AfterAll
    static void drop() {
        SyncFixture.drop();
    }

    /**
     * A sync fixture's MariaDB table (target id, name, ut) of this writer model, as an excel table.
     */
    private SyncFixture table(String model) throws Exception {
        SyncFixture f = new SyncFixture("mysql", "mysql", model, false, false, false);
        // The update matches on table_id, so the fixture's name doubles as the table id; the tests
        // below pass it as the timer's table id for that reason.
        jdbc.update("UPDATE guiyjz_schedule_table SET table_syncmodel='excel' WHERE table_id=?", f.name);
        return f;
    }

    /**
     * A param naming a new file whose first sheet holds the header id, name and these values,
     * two to a row; a second sheet holds a cell that must not be read.
     */
    private TimerParam file(boolean xlsx, Object... values) throws Exception {
        // The nano time keeps names apart when one test writes two files, and the extension
        // matches the workbook class chosen below.
        Path path = dir.resolve(System.nanoTime() + (xlsx ? ".xlsx" : ".xls"));
        List<Object> cells = new ArrayList<>(Arrays.asList("id", "name"));
        cells.addAll(Arrays.asList(values));
        try (Workbook book = xlsx ? new XSSFWorkbook() : new HSSFWorkbook(); OutputStream out = Files.newOutputStream(path)) {
            Sheet sheet = book.createSheet();
            for (int i = 0; i < cells.size(); i++) {
                // Cell i lands in row i/2, column i%2. Even indexes open a row and odd ones fill
                // its second cell, so with values 1, "a", index 2 writes 1.0 at row 1 column 0 and
                // index 3 writes "a" beside it. An odd count leaves the last row with one cell.
                Cell cell = (i % 2 == 0 ? sheet.createRow(i / 2) : sheet.getRow(i / 2)).createCell(i % 2);
                if (cells.get(i) instanceof String) {
                    cell.setCellValue((String) cells.get(i));
                } else {
                    // Any value that is neither String nor Number fails here with a
                    // ClassCastException.
                    cell.setCellValue(((Number) cells.get(i)).doubleValue());
                }
            }
            // This 99 on a second sheet must not reach the target; the expected strings below hold
            // only the first sheet's rows.
            book.createSheet().createRow(0).createCell(0).setCellValue(99);
            book.write(out);
        }
        TimerParam param = new TimerParam();
        param.getOtherParam().put("file", path.toString());
        return param;
    }

    /**
     * Runs the task once; answers its task row's state and counters, and the target rows.
     */
    private String run(TaskBean bean, String name, SyncFixture f) throws Exception {
        // Runs in this thread with no job context. The task row is then read back by its schedule
        // name, and queryForMap requires exactly one such row.
        bean.createModel().exeJob(null, new Date());
        // The map keeps the select's column order, so the list reads state, total, success,
        // insert, update, e.g. [1, 3, 3, 3, 0].
        return jdbc.queryForMap("SELECT task_state,task_total,task_success,task_insert,task_update FROM guiyjz_schedule_task"
                + " WHERE task_schedule=?", name).values() + " " + f.target();
    }

    @Test
    void saveImportsFirstSheet() throws Exception {
        SyncFixture f = table("save");
        TimerParam param = file(true, 1, "a", 2, "b", 3, "c");
        TaskTimer timer = new TaskTimer();
        timer.setName(f.name);
        timer.setTableId(f.name);
        timer.setJobType("SYNC");
        timer.setBatch(10);
        timer.setParam(JSON.toJSONString(param));
        // Three new ids give three inserts and no updates; neither the header row nor the second
        // sheet's cell is counted.
        assertEquals("[1, 3, 3, 3, 0] 1:a 2:b 3:c", run(new FileTaskBeanService(timer, param, taskInfoService), f.name, f));
    }

    @Test
    void saveOrUpdateUpdatesOnSecondImport() throws Exception {
        SyncFixture f = table("saveOrUpdate");
        String id = f.name;
        // Built from names alone, as an xls file with batch 2, under task name id+"a" so its task
        // row stays apart from the second run's.
        assertEquals("[1, 3, 3, 3, 0] 1:a 2:b 3:c", run(new FileTaskBeanService("SYNC", id, id + "a", 2,
                file(false, 1, "a", 2, "b", 3, "c"), taskInfoService), id + "a", f));
        // Built from the table info, columns and sql read back from the task info service for the
        // same table, under a second task name.
        FileTaskBeanService bean = new FileTaskBeanService("SYNC", taskInfoService.tableInfo(id), taskInfoService.column(id),
                taskInfoService.sql(id), id + "b", 10, file(true, 2, "B", 3, "C", 4, "d"), taskInfoService);
        // Ids 2 and 3 exist from the first run and are updated, 4 is inserted, and 1 stays
        // untouched.
        assertEquals("[1, 3, 3, 1, 2] 1:a 2:B 3:C 4:d", run(bean, id + "b", f));
    }

    /**
     * A task over a table held by the caller, with this sync mode.
     */
    private FileTaskBeanService bean(String syncMode) throws Exception {
        Table table = new Table();
        table.setSyncMode(syncMode);
        table.setModel("save");
        table.setTdbComponent("mysql");
        // No columns, an empty Sql and a param without a file, so only the sync mode decides the
        // outcome.
        return new FileTaskBeanService("SYNC", table, Collections.emptyList(), new Sql(), "n", 10, new TimerParam(), taskInfoService);
    }

    @Test
    void refusesTableNotExcel() {
        // The constructor itself throws for sync mode "table", with exactly this message.
        assertEquals("找不到合适 reader table", assertThrows(SysException.class, () -> bean("table")).getMessage());
    }

    @Test
    void refusesCompare() {
        // An excel table builds, but asking it for a compare model throws.
        assertThrows(SysException.class, () -> bean("excel").createCompareModel());
    }
}
