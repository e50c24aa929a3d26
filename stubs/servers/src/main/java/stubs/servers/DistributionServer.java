/* Stand-in for the distribution server that the program's DistributedClientService joins. */
package stubs.servers;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * Keeps each node's module ids: {@code DistributionServer <port>}. A client line
 * {"node":..,"modules":[..]} stores the node and is answered with one line mapping every node to
 * its module ids; {"node":..,"offline":true} removes the node and ends the connection.
 */
public class DistributionServer {

    private static final Map<String, JSONArray> NODES = new ConcurrentSkipListMap<>();

    public static void main(String[] args) throws IOException {
        try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
            System.out.println("distribution server on port " + args[0]);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    private static void serve(Socket socket) {
        try (Socket s = socket; BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
            PrintWriter out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                JSONObject msg = JSON.parseObject(line);
                String node = msg.getString("node");
                if (msg.getBooleanValue("offline")) {
                    NODES.remove(node);
                    System.out.println("leave " + node);
                    return;
                }
                JSONArray modules = msg.getJSONArray("modules");
                NODES.put(node, modules == null ? new JSONArray() : modules);
                System.out.println("join " + node + " " + NODES.get(node));
                out.println(JSON.toJSONString(NODES));
            }
        } catch (IOException e) {
            System.out.println(e);
        }
    }
}
