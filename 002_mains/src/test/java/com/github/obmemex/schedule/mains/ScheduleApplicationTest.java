/*
 * Boots the whole program on a random port under node name node1 and checks it over HTTP. Tests
 * cover database entries and their connection pools, joining a peer node and going offline,
 * running a saved demo task, and the titles of the web pages. Responses are parsed as JSON and
 * their code or data read. A local server socket plays the peer node, and pool state is also read
 * straight from SqlFactory's static map.
 */
package com.github.obmemex.schedule.mains;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.schedule.common2.factory.SqlFactory;
import com.github.obmemex.schedule.distributed.data.DistributeInfo;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.sql.Connection;
import java.sql.Statement;
import java.util.Collections;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import javax.sql.DataSource;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.ResponseEntity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The program against the MariaDB and PostgreSQL of application.properties, over HTTP.
 */
@SpringBootTest(webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT, properties = "schedule.node.name=node1")
class ScheduleApplicationTest {
    /**
     * Ends at password= so each caller appends the password: "schedule" connects, "wrong" does
     * not.
     */
    private static final String MARIA = "driver=com.mysql.jdbc.Driver&url=jdbc:mysql://localhost:3306/schedule"
            + "&username=schedule&type=mysql&password=";

    @Autowired
    private TestRestTemplate rest;

    private JSONObject call(String url) {
        // TestRestTemplate does not throw on error statuses, so error codes are read from the
        // parsed body.
        return JSON.parseObject(rest.getForObject(url, String.class));
    }

    @Test
    void dbinfo() throws Exception {
        // The random suffix keeps the name unique, since the entry is found again by name.
        String name = "db" + IdGeneratorUtil.uuid32();
        call("/dbinfo/save?dbName=" + name + "&" + MARIA + "schedule");
        JSONObject db = call("/dbinfo/dbList").getJSONArray("data").toJavaList(JSONObject.class).stream()
                .filter(d -> name.equals(d.getString("dbName"))).findFirst().get();
        // A new entry starts with state 1.
        assertEquals(1, db.getIntValue("state"));
        String id = db.getString("id");
        // The update resends every field, with the same name and a new alias.
        call("/dbinfo/update?id=" + id + "&dbName=" + name + "&dbAlias=renamed&state=1&" + MARIA + "schedule");
        assertEquals("renamed", call("/dbinfo/getById?id=" + id).getJSONObject("data").getString("dbAlias"));

        assertTrue(call("/dbinfo/testConn?id=" + id).getBooleanValue("data"));
        assertTrue(call("/dbinfo/testConn1?driver=org.postgresql.Driver&url=jdbc:postgresql://localhost:5432/schedule"
                + "&username=schedule&password=schedule").getBooleanValue("data"));
        assertFalse(call("/dbinfo/testConn1?" + MARIA + "wrong").getBooleanValue("data"));
        // An unknown id tests false rather than failing, while starting an unknown id answers 500.
        assertFalse(call("/dbinfo/testConn?id=missing").getBooleanValue("data"));
        assertEquals(500, call("/dbinfo/startDb?id=missing").getIntValue("code"));

        call("/dbinfo/startDb?id=" + id);
        // Pools are kept in the static map under the entry's id.
        DataSource pool = SqlFactory.dataSources().get(id);
        assertTrue(call("/dbinfo/pool").getJSONArray("data").toJSONString().contains(id));
        // Two borrow-and-return cycles in turn; closing each connection hands it back to the pool.
        for (int i = 0; i < 2; i++) {
            try (Connection conn = pool.getConnection(); Statement st = conn.createStatement()) {
                st.execute("select 1");
            }
        }
        // The listing is read twice. One idle connection after two sequential borrows, and an
        // execute count of 2 both times, show that reading the listing runs nothing on the pool.
        for (int i = 0; i < 2; i++) {
            JSONObject info = call("/dbinfo/pool").getJSONArray("data").toJavaList(JSONObject.class).stream()
                    .filter(p -> p.getJSONObject("db") != null && id.equals(p.getJSONObject("db").getString("id"))).findFirst().get();
            assertEquals(1, info.getIntValue("numIdle"));
            assertEquals(2, info.getIntValue("executeCount"));
        }
        call("/dbinfo/refresh");
        // Refresh replaces the pool object kept under the same id.
        assertNotSame(pool, SqlFactory.dataSources().get(id));
        call("/dbinfo/stopDb?id=" + id);
        // Stopping removes the id from the map.
        assertNull(SqlFactory.dataSources().get(id));
    }

    @Test
    void client() throws Exception {
        // Port 0 picks a free port; this socket plays the peer that the program connects to.
        try (ServerSocket server = new ServerSocket(0)) {
            // The peer reads the program's join line and answers one JSON line naming the modules
            // active on each node. It then waits for the next line, which the offline call sends.
            CompletableFuture<String[]> peer = CompletableFuture.supplyAsync(() -> {
                try (Socket socket = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream()));
                    String join = in.readLine();
                    // Autoflush sends the reply at once, before the peer blocks on the second
                    // read.
                    new PrintWriter(socket.getOutputStream(), true).println("{\"peer\":[\"m1\"],\"other\":[\"m2\"]}");
                    return new String[]{join, in.readLine()};
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            });
            assertEquals(200, call("/client/connection?serverip=127.0.0.1&serverport=" + server.getLocalPort()).getIntValue("code"));
            // The peer's reply maps m1 to node "peer", so m1 is active only there and m3 nowhere.
            assertEquals(Collections.singletonList("peer"), DistributeInfo.modulesActives("m1"));
            assertTrue(DistributeInfo.modulesActives("m3").isEmpty());
            call("/client/offline");
            // A bounded wait, so a program that never sends the second line fails the test instead
            // of hanging.
            String[] lines = peer.get(10, TimeUnit.SECONDS);
            // node1 comes from the test's schedule.node.name property.
            assertEquals("node1", JSON.parseObject(lines[0]).getString("node"));
            assertNotNull(JSON.parseObject(lines[0]).getJSONArray("modules"));
            assertTrue(JSON.parseObject(lines[1]).getBooleanValue("offline"));
            // Going offline clears what the peer reported.
            assertTrue(DistributeInfo.modulesActives("m1").isEmpty());
        }
        // a port held by a socket that does not listen refuses connections
        try (Socket held = new Socket()) {
            held.bind(new InetSocketAddress("127.0.0.1", 0));
            assertEquals(500, call("/client/connection?serverip=127.0.0.1&serverport=" + held.getLocalPort()).getIntValue("code"));
        }
    }

    @Test
    void run() {
        String name = "run" + IdGeneratorUtil.uuid32();
        // Running a name that was never saved answers 500.
        assertEquals(500, call("/taskinfo/run?name=" + name).getIntValue("code"));
        call("/taskinfo/saveSchedule?jobType=SYNC&bean=demoTask&batch=10&param={}&name=" + name);
        JSONObject task = call("/taskinfo/run?name=" + name).getJSONArray("data").getJSONObject(0);
        assertEquals(name, task.getString("schedule"));
        // The demo task reports three successful rows.
        assertEquals(3, task.getIntValue("success"));
    }

    @Test
    void pages() {
        String[][] pages = {{"/", "Schedule"}, {"/login/toLogin", "Login"}, {"/baseinfo/dialect", "Dialects"},
                {"/baseinfo/database", "Supported databases"}, {"/listener/dbinfo", "Connection pools"},
                {"/modulePage/loadmodule", "Upload a module"}, {"/modulePage/modules", "Modules"},
                {"/modulePage/addschedule", "Add a module schedule"}, {"/missing", "Error"}};
        for (String[] page : pages) {
            ResponseEntity<String> answer = rest.getForEntity(page[0], String.class);
            // Only /missing expects 404, and its error page must still carry a title; the path is
            // passed as the failure message.
            assertEquals(page[0].equals("/missing") ? 404 : 200, answer.getStatusCodeValue(), page[0]);
            assertTrue(answer.getBody().contains("<title>" + page[1] + "</title>"), page[0]);
        }
    }
}
