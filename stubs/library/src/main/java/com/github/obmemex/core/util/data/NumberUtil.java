/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.util.data;

import java.util.stream.IntStream;

/**
 * Number helpers.
 */
public class NumberUtil {

    /**
     * Plain sum, e.g. of the counts executeBatch returns.
     */
    public static int sum(int[] values) {
        return IntStream.of(values).sum();
    }
}
