package com.github.obmemex.schedule.common2.face.writer.batch;

/**
 * Inserts only the rows the target does not hold yet.
 */
public interface BatchOnlyInsertWriter extends BatchInsertWriter {
}
