package com.github.obmemex.schedule.modules.context;

import org.springframework.beans.factory.support.DefaultListableBeanFactory;

/**
 * Bean factory of one module. The host's factory is its parent, so module beans can use host
 * beans, while the module's own beans stay out of the host.
 */
public class ModuleBeanFactory extends DefaultListableBeanFactory {

    public ModuleBeanFactory(DefaultListableBeanFactory parent) {
        super(parent);
    }
}
