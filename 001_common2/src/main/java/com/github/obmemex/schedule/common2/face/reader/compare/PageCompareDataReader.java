/*
 * Paged comparison reader: the comparison total sizes the paging, readCompareData fetches one page
 * by page number and size, and readTargetDataTotal counts the target side.
 */
package com.github.obmemex.schedule.common2.face.reader.compare;

import com.github.obmemex.schedule.common2.face.reader.impl.PageDataReader;

import java.util.List;
import java.util.Map;

public interface PageCompareDataReader extends PageDataReader {

    int readCompareDataTotal() throws Exception;

    List<Map<String, Object>> readCompareData(int page, int size) throws Exception;

    int readTargetDataTotal() throws Exception;
}
