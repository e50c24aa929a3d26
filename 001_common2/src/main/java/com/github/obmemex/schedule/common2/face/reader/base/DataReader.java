package com.github.obmemex.schedule.common2.face.reader.base;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;

import java.util.Map;

/**
 * Base type of every reader: reads single source rows by key.
 */
public interface DataReader {

    Map<String, Object> selectOne(Map<String, Object> data) throws Exception;

    Map<String, Object> selectOne(PrimaryKey key) throws Exception;

    PrimaryKey selectId(Map<String, Object> data) throws Exception;
}
