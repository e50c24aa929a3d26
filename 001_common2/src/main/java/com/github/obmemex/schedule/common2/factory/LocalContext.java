/*
 * Keeps the current thread's source and target JdbcDao in two independent ThreadLocals. A getter
 * returns null on a thread where the matching setter was never called, and a value stays set until
 * it is overwritten, since nothing here removes it.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.jdbc.dao.JdbcDao;

/**
 * The source and target JdbcDao of the task running on this thread.
 */
public class LocalContext {

    private static final ThreadLocal<JdbcDao> SOURCE = new ThreadLocal<>();
    private static final ThreadLocal<JdbcDao> TARGET = new ThreadLocal<>();

    public static JdbcDao getJdbcDao() {
        return SOURCE.get();
    }

    public static void setJdbcDao(JdbcDao jdbcDao) {
        SOURCE.set(jdbcDao);
    }

    public static JdbcDao getTargetJdbcDao() {
        return TARGET.get();
    }

    public static void setTargetJdbcDao(JdbcDao jdbcDao) {
        TARGET.set(jdbcDao);
    }
}
