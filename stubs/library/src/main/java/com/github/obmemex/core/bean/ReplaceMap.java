/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.bean;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Removes rows that repeat a key.
 */
public class ReplaceMap {

    /**
     * One row per distinct value of the key columns: a later row replaces an earlier one and
     * takes its place in the order.
     */
    public static List<Map<String, Object>> replaceSet(List<Map<String, Object>> rows, String[] keyColumns) {
        Map<List<Object>, Map<String, Object>> byKey = new LinkedHashMap<>();
        for (Map<String, Object> row : rows) {
            List<Object> key = new ArrayList<>();
            for (String column : keyColumns) {
                key.add(row.get(column));
            }
            byKey.put(key, row);
        }
        return new ArrayList<>(byKey.values());
    }
}
