/*
 * Fetches the TaskInfoService and ModuleService beans by name from the context that
 * BaseSysinitBean.getAc1 returns, casting each one; every call repeats the lookup.
 */
package com.github.obmemex.schedule.common2.util;

import com.github.obmemex.core.init.BaseSysinitBean;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.schedule.common2.service.TaskInfoService;

/**
 * Looks up the program's service beans by name.
 */
public class ServiceUtil {

    public static TaskInfoService taskInfoService() {
        return (TaskInfoService) BaseSysinitBean.getAc1().getBean("taskInfoService");
    }

    public static ModuleService moduleService() {
        return (ModuleService) BaseSysinitBean.getAc1().getBean("moduleService");
    }
}
