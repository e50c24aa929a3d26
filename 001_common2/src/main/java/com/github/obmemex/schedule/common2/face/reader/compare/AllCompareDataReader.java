/*
 * Extends the all-at-once reader with a count and a full read of comparison rows and a count of
 * target rows, none of them paged or limited by time.
 */
package com.github.obmemex.schedule.common2.face.reader.compare;

import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;

import java.util.List;
import java.util.Map;

public interface AllCompareDataReader extends AllDataReader {

    int readCompareDataTotal() throws Exception;

    List<Map<String, Object>> readCompareData() throws Exception;

    int readTargetDataTotal() throws Exception;
}
