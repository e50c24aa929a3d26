/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.util;

import java.util.List;

/**
 * Null-safe string helpers. Null or blank text counts as null.
 */
public class StringUtil {

    public static boolean isNull(String s) {
        return s == null || s.trim().isEmpty();
    }

    public static boolean notNull(String s) {
        return !isNull(s);
    }

    /**
     * "" for null, otherwise toString(); never null.
     */
    public static String valueOf(Object o) {
        return o == null ? "" : o.toString();
    }

    /**
     * The first value unless it is null or blank, else the second.
     */
    public static String valueOf(String value, String fallback) {
        return isNull(value) ? fallback : value;
    }

    /**
     * The value as an int (parsing text), or the fallback when it is null or blank.
     */
    public static int integerValueOf(Object value, int fallback) {
        String s = valueOf(value);
        return isNull(s) ? fallback : Integer.parseInt(s.trim());
    }

    public static boolean booleanValueOf(Boolean value, boolean fallback) {
        return value == null ? fallback : value;
    }

    public static boolean listIsNull(List<?> list) {
        return list == null || list.isEmpty();
    }

    public static boolean arrNotNull(String[] arr) {
        return arr != null && arr.length > 0;
    }

    public static String append(String... parts) {
        return String.join("", parts);
    }
}
