/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.util;

/**
 * Paging helpers; pages start at 1.
 */
public class PageUtil {

    /**
     * The row offset of a 1-based page.
     */
    public static int start(int page, int size) {
        return (page - 1) * size;
    }
}
