/*
 * Reader that counts and returns, in one call each, the source rows of the window given as start
 * and end text.
 */
package com.github.obmemex.schedule.common2.face.reader.impl;

import com.github.obmemex.schedule.common2.face.reader.base.DataReader;

import java.util.List;
import java.util.Map;

public interface AllTimeDataReader extends DataReader {

    int readDataTotal(String start, String end) throws Exception;

    List<Map<String, Object>> readData(String start, String end) throws Exception;
}
