/*
 * Reader that reports a total and then returns one page at a time, chosen by page number and page
 * size.
 */
package com.github.obmemex.schedule.common2.face.reader.impl;

import com.github.obmemex.schedule.common2.face.reader.base.DataReader;

import java.util.List;
import java.util.Map;

public interface PageDataReader extends DataReader {

    int readDataTotal() throws Exception;

    List<Map<String, Object>> readData(int page, int size) throws Exception;
}
