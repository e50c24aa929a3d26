/*
 * Holds one static executor shared across the program.
 */
package com.github.obmemex.schedule.mains.util;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPool {
    /**
     * SynchronousQueue holds no tasks, so each task that finds no idle thread starts a new one;
     * with zero keep-alive, idle threads above three end at once.
     */
    public static ThreadPoolExecutor pools = new ThreadPoolExecutor(3, Integer.MAX_VALUE, 0L,
            TimeUnit.SECONDS,
            new SynchronousQueue<Runnable>());
}
