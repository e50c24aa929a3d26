/*
 * Checks ConvertUtil.time on literal and relative time expressions. It also checks
 * DataFactory.value on a column default and on conversions from text to timestamp, from padded
 * text to integer, and from timestamp to text.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.data.DataFactory;

import java.sql.Timestamp;
import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Collections;
import java.util.Map;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ConversionTest {

    @Test
    void timeExpressions() {
        assertEquals("2024-01-02 03:04:05", ConvertUtil.time("2024-01-02 03:04:05"));
        // now-1d gives one day before the current time as yyyy-MM-dd HH:mm:ss; the 5-second slack
        // covers the gap between the call and LocalDateTime.now().
        LocalDateTime dayAgo = LocalDateTime.parse(ConvertUtil.time("now-1d"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Math.abs(Duration.between(LocalDateTime.now().minusDays(1), dayAgo).getSeconds()) < 5);
        // now+2h works the same way, forward and in hours.
        LocalDateTime later = LocalDateTime.parse(ConvertUtil.time("now+2h"), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertTrue(Math.abs(Duration.between(LocalDateTime.now().plusHours(2), later).getSeconds()) < 5);
    }

    @Test
    void columnValues() throws Exception {
        DataFactory factory = new DataFactory();
        Column column = new Column();
        column.setName1("v");
        column.setDefaultValue("20240102030405");
        Map<String, Object> empty = Collections.emptyMap();
        // The row has nothing under v and conversion is off, so the default text comes back
        // unchanged.
        assertEquals("20240102030405", factory.value(column, empty));
        column.setConvertData(true);
        column.setSourceType("Timestamp");
        column.setFormat("yyyyMMddHHmmss");
        // With conversion on, the source type Timestamp parses the default through the pattern
        // yyyyMMddHHmmss.
        assertEquals(Timestamp.valueOf("2024-01-02 03:04:05"), factory.value(column, empty));
        column.setSourceType("Int");
        // Int trims the text and yields a Long, so the expected value is 42L, not 42.
        assertEquals(42L, factory.value(column, Collections.singletonMap("v", " 42 ")));
        column.setSourceType("String");
        column.setFormat(null);
        // String with no format renders the Timestamp as yyyy-MM-dd HH:mm:ss, without the trailing
        // .0 that Timestamp.toString gives.
        assertEquals("2024-01-02 03:04:05", factory.value(column, Collections.singletonMap("v", Timestamp.valueOf("2024-01-02 03:04:05"))));
    }
}
