/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.init;

import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * Holds the running application context, set by Spring when this bean is scanned.
 */
@Component
public class BaseSysinitBean implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) {
        context = applicationContext;
    }

    public static ApplicationContext getAc1() {
        return context;
    }
}
