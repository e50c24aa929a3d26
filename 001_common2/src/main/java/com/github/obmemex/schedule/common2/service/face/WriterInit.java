/*
 * Declares setup of a writer from only the target database description.
 */
package com.github.obmemex.schedule.common2.service.face;

import com.github.obmemex.schedule.common2.bean.common.DbInfo;

public interface WriterInit {

    void init(DbInfo target) throws Exception;
}
