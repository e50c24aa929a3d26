package com.github.obmemex.schedule.common2.face.writer.batch;

import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;

import java.util.List;
import java.util.Map;
import java.util.Set;

public interface BatchCompareWriter extends SaveWriter {

    /** The key values of the given rows that the target already holds. */
    Set<String> in(List<Map<String, Object>> rows) throws Exception;

    boolean compareOne(Map<String, Object> row, Set<String> ids) throws Exception;
}
