package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.service.common.reader.AllReaderImpl;
import com.github.obmemex.schedule.common2.service.common.reader.PageTimeReaderImpl;
import com.github.obmemex.schedule.common2.service.common.writer.IDUWriterImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.reader.PageEsReaderImpl;
import com.github.obmemex.schedule.common2.service.elasticsearch.writer.EsWriterImpl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelTypeTest {

    @Test
    void readerAndWriterKeys() throws Exception {
        assertEquals(PageTimeReaderImpl.class, ModelType.commonReader("SYNC-true-true"));
        assertEquals(AllReaderImpl.class, ModelType.commonReader("COMPARE-false-false"));
        assertEquals(PageEsReaderImpl.class, ModelType.commonReader("es-COMPARE-false-true"));
        assertEquals(IDUWriterImpl.class, ModelType.commonWriter("idu"));
        assertEquals(EsWriterImpl.class, ModelType.commonWriter("es-saveOrUpdate"));
        SysException e = assertThrows(SysException.class, () -> ModelType.commonReader("SYNC-null-true"));
        assertTrue(e.getMessage().contains("SYNC-null-true"));
        assertThrows(SysException.class, () -> ModelType.commonWriter("upsert"));
    }
}
