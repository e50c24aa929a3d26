package com.github.obmemex.schedule.common2.face.reader.base;

/**
 * A reader that knows the first start of the time window.
 */
public interface MinDate {

    String minDate(String start) throws Exception;
}
