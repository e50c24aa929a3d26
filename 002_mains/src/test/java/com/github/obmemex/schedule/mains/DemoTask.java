/*
 * A Spring bean named demoTask that serves as both reader and writer. readDataTotal and readData
 * give three single-column rows, insert takes each one with a count of 1, and the key and lookup
 * methods return null, 0 or nothing.
 */
package com.github.obmemex.schedule.mains;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * A schedule bean for the run test: reads three rows and takes each one.
 */
@Service("demoTask")
public class DemoTask implements AllDataReader, SaveWriter {

    public int readDataTotal() {
        // Kept equal to the number of rows readData returns.
        return 3;
    }

    public List<Map<String, Object>> readData() {
        return Arrays.asList(Collections.singletonMap("id", 1), Collections.singletonMap("id", 2),
                Collections.singletonMap("id", 3));
    }

    public Map<String, Object> selectOne(Map<String, Object> data) {
        // Hands the row back, so a lookup by row always finds it.
        return data;
    }

    public Map<String, Object> selectOne(PrimaryKey key) {
        // A lookup by key finds nothing.
        return null;
    }

    public PrimaryKey selectId(Map<String, Object> data) {
        return null;
    }

    public int insert(Map<String, Object> data) {
        // Reports one row inserted for each call.
        return 1;
    }

    public void init(TimerParam param) {
    }

    public PrimaryKey goalId() {
        return null;
    }

    public void end() {
    }

    public String[] initBatchQueue() {
        return new String[0];
    }

    public PrimaryKey sourceId() {
        return null;
    }

    public int hasOne(Map<String, Object> data) {
        return 0;
    }

    /**
     * Both forms of hasOne return 0.
     */
    public int hasOne(PrimaryKey key) {
        return 0;
    }
}
