/*
 * Web context loader listener whose initWebApplicationContext passes straight to
 * ContextLoaderListener. It starts the root web context from the servlet context just as the
 * parent does.
 */
package com.github.obmemex.schedule.modules.test.listener;

import javax.servlet.ServletContext;

import org.springframework.web.context.ContextLoaderListener;
import org.springframework.web.context.WebApplicationContext;

public class ModuleContextLoaderListener extends ContextLoaderListener {

    @Override
    public WebApplicationContext initWebApplicationContext(ServletContext servletContext) {
        return super.initWebApplicationContext(servletContext);
    }


}
