package com.github.obmemex.schedule.hczz.service.onetime;

import java.util.List;

/**
 * The class ExecutorProxy runs: adds "executed" to the list it is given.
 */
public class ParkInfo {

    @SuppressWarnings("unchecked")
    public void execute(Object info) {
        ((List<Object>) info).add("executed");
    }
}
