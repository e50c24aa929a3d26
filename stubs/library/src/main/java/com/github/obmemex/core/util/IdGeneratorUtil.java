/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.util;

import java.util.UUID;

/**
 * Random id generation.
 */
public class IdGeneratorUtil {

    /**
     * A random UUID without dashes (32 characters).
     */
    public static String uuid32() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
