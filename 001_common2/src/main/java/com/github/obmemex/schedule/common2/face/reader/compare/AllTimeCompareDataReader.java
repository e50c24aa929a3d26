/*
 * Comparison reader whose every count and read takes the start and end text of one time window,
 * matching the readData(start, end) it inherits.
 */
package com.github.obmemex.schedule.common2.face.reader.compare;

import com.github.obmemex.schedule.common2.face.reader.impl.AllTimeDataReader;

import java.util.List;
import java.util.Map;

public interface AllTimeCompareDataReader extends AllTimeDataReader {

    int readCompareDataTotal(String start, String end) throws Exception;

    List<Map<String, Object>> readCompareData(String start, String end) throws Exception;

    int readTargetDataTotal(String start, String end) throws Exception;
}
