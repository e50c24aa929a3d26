/*
 * Reader that counts and returns the whole source at once, with no paging or time window.
 */
package com.github.obmemex.schedule.common2.face.reader.impl;

import com.github.obmemex.schedule.common2.face.reader.base.DataReader;

import java.util.List;
import java.util.Map;

public interface AllDataReader extends DataReader {

    int readDataTotal() throws Exception;

    List<Map<String, Object>> readData() throws Exception;
}
