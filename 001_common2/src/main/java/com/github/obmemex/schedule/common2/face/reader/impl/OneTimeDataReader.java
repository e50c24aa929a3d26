/*
 * Reader given only a start: it counts rows from there and returns them as a ResultData, with a
 * status code and message, rather than as a bare list.
 */
package com.github.obmemex.schedule.common2.face.reader.impl;

import com.github.obmemex.schedule.common2.bean.ResultData;
import com.github.obmemex.schedule.common2.face.reader.base.DataReader;

public interface OneTimeDataReader extends DataReader {

    int readDataTotal(String start) throws Exception;

    ResultData readData(String start) throws Exception;
}
