/*
 * Combines paging with a time window: comparison rows are counted and fetched page by page between
 * start and end, and the target is counted over the same window.
 */
package com.github.obmemex.schedule.common2.face.reader.compare;

import com.github.obmemex.schedule.common2.face.reader.impl.PageTimeDataReader;

import java.util.List;
import java.util.Map;

public interface PageTimeCompareDataReader extends PageTimeDataReader {

    int readCompareDataTotal(String start, String end) throws Exception;

    List<Map<String, Object>> readCompareData(int page, int size, String start, String end) throws Exception;

    int readTargetDataTotal(String start, String end) throws Exception;
}
