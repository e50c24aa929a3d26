package com.github.obmemex.schedule.distributed.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * What the distribution server last answered: each node's name to the ids of the modules loaded
 * there. Empty until this node joins and again after it leaves.
 */
public class DistributeInfo {
    private static volatile Map<String, List<String>> nodes = Collections.emptyMap();

    public static void setNodes(Map<String, List<String>> nodes) {
        DistributeInfo.nodes = nodes;
    }

    /**
     * Names of the nodes whose module list holds this id; empty when none.
     */
    public static List<String> modulesActives(String moduleId) {
        List<String> actives = new ArrayList<>();
        for (Map.Entry<String, List<String>> node : nodes.entrySet()) {
            if (node.getValue().contains(moduleId)) {
                actives.add(node.getKey());
            }
        }
        return actives;
    }
}
