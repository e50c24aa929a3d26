package com.github.obmemex.schedule.common2.face.reader.base;

/**
 * A reader that knows the upper end of the next time window.
 */
public interface MaxDate {

    String maxDate(String start) throws Exception;
}
