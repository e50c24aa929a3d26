/*
 * Maps reader and writer keys to implementation classes in two static tables, filled once at class
 * load, and looks classes up by exact key. Reader keys cover SYNC and COMPARE with the four
 * true/false pairs each, plus the same eight with "es-" in front, sixteen in all. Writer keys are
 * five models and their five "es-" forms. Lookups throw SysException instead of returning null.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.service.common.reader.AllReaderImpl;
import com.github.obmemex.schedule.common2.service.common.reader.AllTimeReaderImpl;
import com.github.obmemex.schedule.common2.service.common.reader.PageReaderImpl;
import com.github.obmemex.schedule.common2.service.common.reader.PageTimeReaderImpl;
import com.github.obmemex.schedule.common2.service.common.writer.DeleteBeforeInsertWriterImpl;
import com.github.obmemex.schedule.common2.service.common.writer.IDUWriterImpl;
import com.github.obmemex.schedule.common2.service.common.writer.OnlyInsertWriterImpl;
import com.github.obmemex.schedule.common2.service.common.writer.SaveOrUpdateWriterImpl;
import com.github.obmemex.schedule.common2.service.common.writer.SaveWriterImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.reader.AllEsReaderImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.reader.AllTimeEsReaderImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.reader.PageEsReaderImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.reader.PageTimeEsReaderImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.writer.EsWriterImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Reader classes by "<jobType>-<gxsjc>-<page>" (with "es-" before it for an Elasticsearch
 * source), writer classes by model (with "es-" before it for an Elasticsearch target).
 */
public class ModelType {

    private static final Map<String, Class> READERS = new HashMap<>();
    private static final Map<String, Class> WRITERS = new HashMap<>();

    static {
        for (String jobType : new String[]{"SYNC", "COMPARE"}) {
            // For example, "SYNC-true-false" gives AllTimeReaderImpl and "es-COMPARE-false-true"
            // gives PageEsReaderImpl; the flags are text and must be lower-case true or false.
            READERS.put(jobType + "-false-false", AllReaderImpl.class);
            READERS.put(jobType + "-false-true", PageReaderImpl.class);
            READERS.put(jobType + "-true-false", AllTimeReaderImpl.class);
            READERS.put(jobType + "-true-true", PageTimeReaderImpl.class);
            READERS.put("es-" + jobType + "-false-false", AllEsReaderImpl.class);
            READERS.put("es-" + jobType + "-false-true", PageEsReaderImpl.class);
            READERS.put("es-" + jobType + "-true-false", AllTimeEsReaderImpl.class);
            READERS.put("es-" + jobType + "-true-true", PageTimeEsReaderImpl.class);
        }
        WRITERS.put("save", SaveWriterImpl.class);
        WRITERS.put("onlyInsert", OnlyInsertWriterImpl.class);
        WRITERS.put("saveOrUpdate", SaveOrUpdateWriterImpl.class);
        WRITERS.put("deleteBeforeInsert", DeleteBeforeInsertWriterImpl.class);
        WRITERS.put("idu", IDUWriterImpl.class);
        // Iterates a copy of the keys, because putting into WRITERS while iterating its own key
        // set would throw ConcurrentModificationException; every "es-" key maps to EsWriterImpl
        // whatever the model.
        for (String model : new ArrayList<>(WRITERS.keySet())) {
            WRITERS.put("es-" + model, EsWriterImpl.class);
        }
    }

    public static Class commonReader(String key) throws SysException {
        return find(READERS, "reader", key);
    }

    public static Class commonWriter(String key) throws SysException {
        return find(WRITERS, "writer", key);
    }

    /**
     * A null key and an unknown key both miss the map and raise a SysException whose message holds
     * the kind and the key.
     */
    private static Class find(Map<String, Class> map, String kind, String key) throws SysException {
        Class found = map.get(key);
        if (found == null) {
            throw new SysException("找不到合适 " + kind + " " + key);
        }
        return found;
    }
}
