/* Stand-in for an Elasticsearch 6.8 server: an embedded node with the netty4 transport. */
package stubs.servers;

import java.nio.file.Files;
import java.util.Collections;
import org.elasticsearch.common.settings.Settings;
import org.elasticsearch.node.InternalSettingsPreparer;
import org.elasticsearch.node.Node;
import org.elasticsearch.transport.Netty4Plugin;

/**
 * Runs one Elasticsearch node on 127.0.0.1 with HTTP off: {@code EsServer <cluster> <port> [dataDir]}.
 */
public class EsServer {

    /**
     * Starts a node with its home in a new temp dir.
     */
    public static Node start(String cluster, int port) throws Exception {
        return start(cluster, port, Files.createTempDirectory("es").toString());
    }

    static Node start(String cluster, int port, String home) throws Exception {
        // Elasticsearch sets log levels through log4j-core, so log4j must use it even where another
        // binding (Spring Boot's log4j-to-slf4j) is present. Read when log4j's LogManager first loads.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.core.impl.Log4jContextFactory");
        // Under -ea (as in test runs) Elasticsearch 6.8 trips an assert on cgroup v2 stats files.
        Node.class.getClassLoader().setPackageAssertionStatus("org.elasticsearch", false);
        return new EmbeddedNode(Settings.builder()
                .put("cluster.name", cluster)
                .put("path.home", home)
                .put("network.host", "127.0.0.1")
                .put("transport.tcp.port", port)
                .put("http.enabled", false)
                .put("discovery.type", "single-node")
                .build()).start();
    }

    public static void main(String[] args) throws Exception {
        Node node = args.length > 2 ? start(args[0], Integer.parseInt(args[1]), args[2]) : start(args[0], Integer.parseInt(args[1]));
        Runtime.getRuntime().addShutdownHook(new Thread(() -> {
            try {
                node.close();
            } catch (Exception ignored) {
            }
        }));
        System.out.println("elasticsearch " + args[0] + " on 127.0.0.1:" + args[1]);
        Thread.currentThread().join();
    }

    private static class EmbeddedNode extends Node {

        EmbeddedNode(Settings settings) {
            super(InternalSettingsPreparer.prepareEnvironment(settings, null), Collections.singletonList(Netty4Plugin.class), true);
        }

        @Override
        protected void registerDerivedNodeNameWithLogger(String nodeName) {
        }
    }
}
