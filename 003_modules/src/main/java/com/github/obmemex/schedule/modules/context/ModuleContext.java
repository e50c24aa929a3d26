/*
 * Spring annotation context for one module, built on a ModuleBeanFactory passed in by the caller.
 * getBean and finishBeanFactoryInitialization pass straight to the superclass, so bean lookup and
 * singleton creation behave as in AnnotationConfigApplicationContext, and setParentContext only
 * records a reference in a field.
 */
package com.github.obmemex.schedule.modules.context;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class ModuleContext extends AnnotationConfigApplicationContext {
    private ApplicationContext parentContext;

    public ModuleContext(ModuleBeanFactory beanFactory) {
        super(beanFactory);
    }


    public void setParentContext(ApplicationContext parentContext) {
        this.parentContext = parentContext;
    }

    @Override
    public Object getBean(String name) throws BeansException {
        return super.getBean(name);
    }

    @Override
    protected void finishBeanFactoryInitialization(ConfigurableListableBeanFactory beanFactory) {
        super.finishBeanFactoryInitialization(beanFactory);
    }
}
