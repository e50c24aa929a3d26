/*
 * Contract for a task that is run with one untyped argument through execute.
 */
package com.github.obmemex.schedule.modules.test.common;

public interface Executor {
    void execute(Object info);
}
