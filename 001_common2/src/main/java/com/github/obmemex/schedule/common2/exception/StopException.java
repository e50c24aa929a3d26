package com.github.obmemex.schedule.common2.exception;

/**
 * Thrown when a running task has been stopped (TaskBean.setRunning(false)).
 */
public class StopException extends Exception {

    public StopException(String message) {
        super(message);
    }
}
