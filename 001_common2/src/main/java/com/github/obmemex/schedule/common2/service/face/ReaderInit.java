/*
 * Declares setup of a reader from the source and target database descriptions.
 */
package com.github.obmemex.schedule.common2.service.face;

import com.github.obmemex.schedule.common2.bean.common.DbInfo;

public interface ReaderInit {

    void init(DbInfo source, DbInfo target) throws Exception;
}
