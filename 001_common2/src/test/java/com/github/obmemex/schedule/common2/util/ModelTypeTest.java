/*
 * Checks that ModelType rejects unknown reader and writer keys with a SysException, and that the
 * message names the reader key.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.core.exception.SysException;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class ModelTypeTest {

    @Test
    void unknownKeysFail() {
        // A reader key with null as its middle part matches no reader.
        SysException e = assertThrows(SysException.class, () -> ModelType.commonReader("SYNC-null-true"));
        assertTrue(e.getMessage().contains("SYNC-null-true"));
        assertThrows(SysException.class, () -> ModelType.commonWriter("upsert"));
    }
}
