/* Stand-in for the maker's library com.github.obmemex.jdbc (not served by any registry). */
package com.github.obmemex.jdbc.util;

import com.github.obmemex.core.util.DateUtil;
import com.github.obmemex.core.util.StringUtil;
import java.sql.Clob;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Date;
import oracle.sql.Datum;

/**
 * Turns fetched column values into text.
 */
public class ColumnUtil {

    private static final String TIME = "yyyy-MM-dd HH:mm:ss";

    /**
     * A date (java.util.Date, LocalDateTime or Oracle DATE/TIMESTAMP) as "yyyy-MM-dd HH:mm:ss"; other
     * values as their text, null as "".
     */
    public static String convertOracleDate(Object value) throws Exception {
        if (value instanceof Datum) {
            value = ((Datum) value).timestampValue();
        } else if (value instanceof LocalDateTime) {
            value = Timestamp.valueOf((LocalDateTime) value);
        }
        return value instanceof Date ? DateUtil.dateFormat(TIME, (Date) value) : StringUtil.valueOf(value);
    }

    /**
     * Dates become "yyyy-MM-dd HH:mm:ss" text and CLOBs their text; other values are returned as they are.
     */
    public static Object convertData(Object value) throws Exception {
        if (value instanceof Clob) {
            Clob clob = (Clob) value;
            return clob.getSubString(1, (int) clob.length());
        }
        return value instanceof Date ? DateUtil.dateFormat(TIME, (Date) value) : value;
    }
}
