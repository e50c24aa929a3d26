package com.github.obmemex.schedule.common2.face.reader.base;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;

import java.util.Map;

/**
 * Whether a row already exists in the target: at least 1 exists, 0 absent, below 0 duplicate.
 */
public interface Compare {

    int hasOne(Map<String, Object> data) throws Exception;

    int hasOne(PrimaryKey key) throws Exception;
}
