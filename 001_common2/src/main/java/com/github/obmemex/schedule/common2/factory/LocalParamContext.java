package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.schedule.common2.bean.TimerParam;

/**
 * The TimerParam of the task running on this thread.
 */
public class LocalParamContext {

    private static final ThreadLocal<TimerParam> PARAM = new ThreadLocal<>();

    public static void putParam(TimerParam param) {
        PARAM.set(param);
    }

    public static TimerParam getParam() {
        return PARAM.get();
    }
}
