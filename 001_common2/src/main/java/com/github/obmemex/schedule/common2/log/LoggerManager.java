package com.github.obmemex.schedule.common2.log;

import org.slf4j.LoggerFactory;

/**
 * Logs under the task's name, one slf4j logger per name.
 */
public class LoggerManager {

    public static void info(String name, String msg) {
        LoggerFactory.getLogger(name).info(msg);
    }
}
