/*
 * Compiles module sources with the system Java compiler into jars and starts the whole program on
 * a random port. It then works the module and task endpoints over HTTP with a TestRestTemplate.
 * Jars are built at most once per class into the shared temp folder. Each test starts its own
 * program; after each test that program is closed and the group's module rows are deleted. The
 * engine's static application context is saved before the class and handed back after it. A nested
 * one-time reader bean lets a test set the reply and see which start it was asked for.
 */
package com.github.obmemex.schedule.mains;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.init.BaseSysinitBean;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.bean.ResultData;
import com.github.obmemex.schedule.common2.face.reader.impl.OneTimeDataReader;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.schedule.modules.test.proxy.ExecutorProxy;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.boot.builder.SpringApplicationBuilder;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.boot.web.client.RestTemplateBuilder;
import org.springframework.boot.web.context.WebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.Lifecycle;
import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.FileSystemResource;
import org.springframework.stereotype.Service;
import org.springframework.util.FileSystemUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Modules as a user meets them: the example module of src/test/resources/example-module is compiled,
 * uploaded to the running program and loaded. The program gets a URLClassLoader, as under the fat-jar
 * launcher.
 */
class ModulesTest {
    /**
     * Module group for every upload and listing; the cleanup deletes rows whose module_dir equals
     * it.
     */
    private static final String GROUP = "module-test";
    /**
     * Reached both by the test's own JDBC and, through saved entries, by the program.
     * stringtype=unspecified makes the PostgreSQL driver send string parameters untyped so the
     * server infers their type.
     */
    private static final String MARIA = "jdbc:mysql://localhost:3306/schedule";
    private static final String PG = "jdbc:postgresql://localhost:5432/schedule?stringtype=unspecified";

    /**
     * Static, so one folder serves the whole class and a jar compiled in one test is reused in the
     * next.
     */
    @TempDir
    static Path tmp;
    /**
     * Context of whatever program ran before this class, put back by restore.
     */
    private static ApplicationContext host;
    /**
     * Program of the current test and a client rooted at its port; start replaces both.
     */
    private ConfigurableApplicationContext app;
    private TestRestTemplate rest;

    /**
     * A one-time reader: answers REPLY and keeps the start it was asked for.
     */
    @Service("oneTimeTask")
    static class OneTimeTask extends DemoTask implements OneTimeDataReader {
        /**
         * Static, so the test can set code, time and data before a run and read asked afterwards
         * without reaching the bean instance.
         */
        static final ResultData REPLY = new ResultData();
        static String asked;

        public int readDataTotal(String start) {
            // A fixed total of one, whatever the start.
            return 1;
        }

        public ResultData readData(String start) {
            asked = start;
            return REPLY;
        }
    }

    @BeforeAll
    static void keep() {
        host = BaseSysinitBean.getAc1();
    }

    /**
     * Hands the engine's bean look-ups back to the context that ran before (another test class may
     * use it again), and drops the uploaded jar.
     */
    @AfterAll
    static void restore() {
        new BaseSysinitBean().setApplicationContext(host);
        FileSystemUtils.deleteRecursively(new File("modules"));
    }

    @AfterEach
    void stop() throws SQLException {
        // Null when a test never called start, as in executorProxy.
        if (app != null) {
            app.close();
        }
        // Runs even when the test failed, so the next test's listing of the group starts empty and
        // totals such as 2 stay exact.
        sql(MARIA, "delete from guiyjz_schedule_modules where module_dir = 'module-test'");
    }

    /**
     * Starts the program, after closing the one running.
     */
    private void start() {
        // Closing first keeps only one program bound to the databases and the engine's statics at
        // a time.
        if (app != null) {
            app.close();
        }
        // It has no URLs of its own and only delegates to the test class loader. Passing it
        // through the resource loader makes a URLClassLoader the program's class loader.
        URLClassLoader loader = new URLClassLoader(new URL[0], getClass().getClassLoader());
        // Port 0 lets the server pick a free port, read back below.
        app = new SpringApplicationBuilder(ScheduleApplication.class)
                .resourceLoader(new DefaultResourceLoader(loader)).run("--server.port=0");
        int port = ((WebServerApplicationContext) app).getWebServer().getPort();
        rest = new TestRestTemplate(new RestTemplateBuilder().rootUri("http://localhost:" + port));
    }

    private JSONObject call(String url, Object... vars) {
        // vars fill the {…} placeholders in order. TestRestTemplate does not throw on error
        // statuses, so a failed call still yields its JSON body with its code.
        return JSON.parseObject(rest.getForObject(url, String.class, vars));
    }

    /**
     * The group's row of the module of this name.
     */
    private JSONObject row(String name) {
        // Lists the group without page arguments. get() throws NoSuchElementException when no row
        // has this name.
        return call("/module/modules?module=" + GROUP).getJSONObject("data").getJSONArray("data").toJavaList(JSONObject.class)
                .stream().filter(m -> name.equals(m.getString("name"))).findFirst().get();
    }

    /**
     * Uploads the module compiled from src/test/resources/dir as the load page does, as a file named
     * module.jar; answers its id.
     */
    private String upload(String dir, String name) throws IOException {
        File jar = tmp.resolve(dir + ".jar").toFile();
        // Compiled only on first use in this class; later uploads of the same folder reuse the
        // jar.
        if (!jar.exists()) {
            jar(dir);
        }
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // Overriding getFilename sets the multipart part's file name, so every upload arrives as
        // module.jar whatever folder it came from.
        form.add("file", new FileSystemResource(jar) {
            @Override
            public String getFilename() {
                return "module.jar";
            }
        });
        form.add("name", name);
        form.add("module", GROUP);
        form.add("packages", "example.module");
        assertEquals(200, JSON.parseObject(rest.postForObject("/module/saveModule", form, String.class)).getIntValue("code"));
        // The id is taken from the group's listing by name.
        return row(name).getString("id");
    }

    /**
     * Compiles the sources under src/test/resources/dir into tmp/dir.jar (with folder entries, which
     * class path scanning needs).
     */
    private static void jar(String dir) throws IOException {
        Path classes = tmp.resolve(dir);
        // Compiled against the test class path, so the sources can use the program's and the
        // tests' classes.
        List<String> args = new ArrayList<>(Arrays.asList("-cp", System.getProperty("java.class.path"), "-d", classes.toString()));
        try (Stream<Path> files = Files.walk(Paths.get("src/test/resources", dir))) {
            // Every .java file at any depth goes into one compiler run.
            args.addAll(files.map(Path::toString).filter(p -> p.endsWith(".java")).collect(Collectors.toList()));
        }
        // run answers 0 only when compilation succeeded; with null streams its diagnostics go to
        // the standard streams.
        assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
        try (JarOutputStream out = new JarOutputStream(new FileOutputStream(tmp.resolve(dir + ".jar").toFile()));
             Stream<Path> files = Files.walk(classes)) {
            // Files.walk yields the start folder first, and skip(1) drops it so no empty-named
            // entry is written. Folders come before their contents.
            for (Path file : files.skip(1).collect(Collectors.toList())) {
                // Jar entry names use forward slashes on every platform.
                String name = classes.relativize(file).toString().replace(File.separatorChar, '/');
                boolean folder = Files.isDirectory(file);
                // Folder entries end in a slash and carry no bytes.
                out.putNextEntry(new JarEntry(folder ? name + "/" : name));
                if (!folder) {
                    Files.copy(file, out);
                }
            }
        }
    }

    /**
     * Runs the statements; answers the first column of the last one's first row, or 0.
     */
    private static int sql(String url, String... statements) throws SQLException {
        try (Connection conn = DriverManager.getConnection(url, "schedule", "schedule"); Statement st = conn.createStatement()) {
            for (String statement : statements) {
                // All statements share one Statement, so only the last one's result set is left to
                // read.
                st.execute(statement);
            }
            ResultSet rs = st.getResultSet();
            // A last statement that is a create, drop or insert leaves no result set and answers
            // 0; a count query answers its count.
            return rs != null && rs.next() ? rs.getInt(1) : 0;
        }
    }

    /**
     * Saves a db entry; answers its id.
     */
    private String db(String type, String driver, String url) {
        // The random suffix keeps names unique, since the entry is found again by name.
        String name = type + IdGeneratorUtil.uuid32();
        call("/dbinfo/save?dbName={n}&type={t}&driver={d}&url={u}&username=schedule&password=schedule", name, type, driver, url);
        return call("/dbinfo/dbList").getJSONArray("data").toJavaList(JSONObject.class).stream()
                .filter(d -> name.equals(d.getString("dbName"))).findFirst().get().getString("id");
    }

    @Test
    void controller() throws Exception {
        start();
        String id = upload("example-module", "example");
        // another module's jar under the same file name leaves the first module's jar as it was
        upload("executor", "other");
        // Page 2 of size 1 holds the second of the two rows uploaded above, while total counts the
        // whole group.
        JSONObject page = call("/module/modules?module=" + GROUP + "&page=2&size=1").getJSONObject("data");
        assertEquals(2, page.getIntValue("total"));
        assertEquals(1, page.getJSONArray("data").size());
        assertTrue(call("/module/modulesGroup").getJSONArray("data").contains(GROUP));
        // State 1 right after upload, before any load.
        assertEquals(1, row("example").getIntValue("state"));

        call("/module/loadModule?id=" + id);
        // Loading exposes exactly one bean name from the example module.
        assertEquals(Collections.singletonList("copyRows"), call("/module/beans?id=" + id).getJSONArray("data"));
        assertTrue(call("/module/active?name=copyRows&id=" + id).getBooleanValue("data"));
        assertTrue(row("example").getBooleanValue("active"));
        // Reaches into the module's own context through ModuleService, so the test can watch it
        // stop when uninstalled.
        Lifecycle module = (Lifecycle) app.getBean(ModuleService.class).getBean(id, "lifecycleProcessor");
        assertTrue(module.isRunning());
        call("/module/uninstallModule?id=" + id);
        assertFalse(module.isRunning());
        assertFalse(call("/module/active?name=copyRows&id=" + id).getBooleanValue("data"));
        // Uninstalling keeps the row, still with state 1.
        assertEquals(1, row("example").getIntValue("state"));
        // An unknown id answers code 500 in the body.
        assertEquals(500, call("/module/loadModule?id=missing").getIntValue("code"));
    }

    @Test
    void run() throws Exception {
        // The source holds two rows in MariaDB and the target is recreated empty in PostgreSQL,
        // before the program starts.
        sql(MARIA, "drop table if exists module_source", "create table module_source(id int primary key, name varchar(20))",
                "insert into module_source values (1, 'a'), (2, 'b')");
        sql(PG, "drop table if exists module_target", "create table module_target(id int primary key, name varchar(20))");
        start();
        String id = upload("example-module", "example");
        call("/module/loadModule?id=" + id);
        // The copy task's param names both database entries by their ids under otherParam db and
        // targetDb.
        String param = "{\"otherParam\":{\"db\":\"" + db("mysql", "com.mysql.jdbc.Driver", MARIA) + "\",\"targetDb\":\""
                + db("postgres", "org.postgresql.Driver", PG) + "\"}}";
        String name = "copy" + IdGeneratorUtil.uuid32();
        // The module id is passed as the task's tableId.
        call("/taskinfo/saveSchedule?jobType=SYNC&bean=copyRows&tableId={i}&name={n}&param={p}", id, name, param);
        // Success counts both copied rows, and the count read from PostgreSQL confirms they
        // arrived.
        assertEquals(2, call("/taskinfo/run?name=" + name).getJSONArray("data").getJSONObject(0).getIntValue("success"));
        assertEquals(2, sql(PG, "select count(*) from module_target where name in ('a', 'b')"));

        name = "one" + IdGeneratorUtil.uuid32();
        // oneTimeTask is the nested bean above; its schedule carries a start time and an empty
        // param.
        call("/taskinfo/saveSchedule?jobType=SYNC&bean=oneTimeTask&startTime=2024-01-01 00:00:00&name={n}&param={p}", name, "{}");
        OneTimeTask.REPLY.setCode(200);
        OneTimeTask.REPLY.setImp_time("2024-02-01 00:00:00");
        OneTimeTask.REPLY.setData(new DemoTask().readData());
        call("/taskinfo/run?name=" + name);
        // The first run asks from the schedule's start time.
        assertEquals("2024-01-01 00:00:00", OneTimeTask.asked);
        OneTimeTask.REPLY.setCode(500);
        OneTimeTask.REPLY.setMsg("source down");
        JSONObject failed = call("/taskinfo/run?name=" + name);
        // The second run asks from the imp_time of the first run's successful reply.
        assertEquals("2024-02-01 00:00:00", OneTimeTask.asked);
        // A reply with code 500 makes the run answer that code and message.
        assertEquals(500, failed.getIntValue("code"));
        assertEquals("source down", failed.getString("msg"));
    }

    @Test
    void reload() throws Exception {
        start();
        String id = upload("example-module", "example");
        call("/module/loadModule?id=" + id);
        // Restarting after load keeps the module active, and restarting after uninstall keeps it
        // inactive, so the flag survives a restart.
        start();
        assertTrue(row("example").getBooleanValue("active"));
        call("/module/uninstallModule?id=" + id);
        start();
        assertFalse(row("example").getBooleanValue("active"));
    }

    @Test
    void executorProxy() throws Exception {
        // Compiled unconditionally into tmp/executor and tmp/executor.jar; the proxy is given the
        // temp folder itself.
        jar("executor");
        List<Object> info = new ArrayList<>();
        new ExecutorProxy(tmp.toString(), null, null, null).execute(info);
        // Executing through the proxy leaves exactly one "executed" entry in the list.
        assertEquals(Collections.singletonList("executed"), info);
    }
}
