/*
 * Loads uploaded module jars into their own Spring contexts beside the host application and
 * records each module's state through ModulesMapper. The host context arrives through
 * setApplicationContext and must be set before any load, because loadModule reads its bean factory
 * and class loader. Each loaded context is kept in contextMap under the module id. getBean, beans,
 * active and modules consult that map first and fall back to the host, to false or to an unset
 * value when the id is absent. A successful load writes state 2, uninstall writes state 1, and
 * initModules reloads every state-2 row.
 */
package com.github.obmemex.schedule.modules.service;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.core.init.BaseSysinitBean;
import com.github.obmemex.core.util.IdGeneratorUtil;
import com.github.obmemex.core.util.PageUtil;
import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.beans.Module;
import com.github.obmemex.schedule.common2.service.ModuleService;
import com.github.obmemex.schedule.distributed.data.DistributeInfo;
import com.github.obmemex.schedule.modules.context.ModuleBeanFactory;
import com.github.obmemex.schedule.modules.context.ModuleContext;
import com.github.obmemex.schedule.modules.mapper.ModulesMapper;
import com.github.obmemex.schedule.modules.test.proxy.StandardExecutorClassLoader;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.beans.factory.support.GenericBeanDefinition;
import org.springframework.boot.context.properties.ConfigurationPropertiesBindingPostProcessor;
import org.springframework.boot.web.servlet.context.AnnotationConfigServletWebServerApplicationContext;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.core.env.Environment;
import org.springframework.stereotype.Service;
import org.springframework.web.context.support.StandardServletEnvironment;

@Service(value = "moduleService")
public class ModuleServiceImpl implements ApplicationContextAware, ModuleService {
    private ApplicationContext hostContext;

    /**
     * Module id to running context. Only loadModule adds entries and only uninstallModule removes
     * them. Synchronized for concurrent requests; a null id (a schedule with no module) is looked up
     * too, so the map takes null keys.
     */
    private Map<String, ModuleContext> contextMap = Collections.synchronizedMap(new HashMap<>());
    @Autowired
    private Environment environment;
    @Autowired
    private ModulesMapper modulesMapper;

    public void loadModule() {

    }

    @Override
    public void loadModule(String id) {
        this.loadModule(modulesMapper.getModule(id));
    }

    public void loadModule(Module module) {

        // The host must be an AnnotationConfigServletWebServerApplicationContext, or the cast
        // throws ClassCastException before anything is built. The host's bean factory is handed to
        // the module's factory.
        ModuleBeanFactory beanFactory = new ModuleBeanFactory(((AnnotationConfigServletWebServerApplicationContext) hostContext).getDefaultListableBeanFactory());

        //在模块的bean工厂中注册ConfigurationPropertiesBindingPostProcessor
        GenericBeanDefinition definition = new GenericBeanDefinition();
        // Registering it lets @ConfigurationProperties beans found by the scan be bound to
        // properties, under the bean name Spring Boot itself uses.
        definition.setBeanClass(ConfigurationPropertiesBindingPostProcessor.class);
        definition.setRole(BeanDefinition.ROLE_INFRASTRUCTURE);
        beanFactory.registerBeanDefinition(ConfigurationPropertiesBindingPostProcessor.BEAN_NAME, definition);

        ModuleContext applicationContext = new ModuleContext(beanFactory);
        System.out.println(applicationContext.getClass());

        // The host class loader must be a URLClassLoader. Its URLs are reused so that module
        // classes can also reach the host's jars.
        URLClassLoader hostClassLoader = (URLClassLoader) hostContext.getClassLoader();
        URL[] urls = hostClassLoader.getURLs();


        String baseDir = module.getPath();
        String packages = module.getPackages();

        // The loader reads from the stored module path, which saveModule sets to the uploaded
        // jar's path, and uses the host loader as its parent.
        StandardExecutorClassLoader classLoader = new StandardExecutorClassLoader(baseDir, urls, hostClassLoader);

        // The loader is set before scan so that classes under the stored packages resolve through
        // the module loader. packages is passed as a single base package string.
        applicationContext.setClassLoader(classLoader);
        applicationContext.scan(new String[]{packages});

        // Sharing the host environment lets placeholders and property binding in the module see
        // the host's properties, and the cast requires a StandardServletEnvironment. It is set
        // before refresh because that is when beans are created.
        applicationContext.setEnvironment((StandardServletEnvironment) environment);

        applicationContext.refresh();

        applicationContext.start();

        // Reached only if refresh and start succeed. A failure leaves both the map and the stored
        // state unchanged. A context this id had before is closed.
        ModuleContext previous = contextMap.put(module.getId(), applicationContext);
        if (previous != null) {
            previous.close();
        }

        modulesMapper.update(module.getId(), 2);
    }

    /**
     * When the id is loaded here, the lookup uses only that module's context. An unknown or null
     * id goes to the host context instead.
     */
    public Object getBean(String id, String name) {
        if (contextMap.containsKey(id)) {
            return contextMap.get(id).getBean(name);
        }
        return hostContext.getBean(name);
    }

    public JSONObject modules(String module, String state, int page, int size) {
        // PageUtil.start turns the page number and size into the row offset for the limit clause.
        // The count uses the same filters without paging, so total covers all matching rows.
        int start = PageUtil.start(page, size);
        List<Module> data = modulesMapper.modules(module, state, start, size);
        int count = modulesMapper.modulesCount(module, state);
        for (Module row : data) {
            String id = row.getId();
            // active is set only for modules loaded in this instance, while actives comes from
            // DistributeInfo for every row.
            if (contextMap.containsKey(id)) {
                row.setActive(contextMap.get(id).isActive());
            }
            row.setActives(DistributeInfo.modulesActives(id));

        }
        JSONObject res = new JSONObject();
        res.put("data", data);
        res.put("total", count);
        return res;
    }

    public void saveModule(  String name,String module,  String version,String packages, File jar) {
        // Each call generates a fresh id, so saving the same jar twice creates two rows. The jar's
        // path becomes the module path that loadModule later uses.
        modulesMapper.save( name, IdGeneratorUtil.uuid32(),module, version,packages,jar.getPath());
    }

    /**
     * Rows load in selectLoad order. An exception from one load propagates, and the remaining
     * modules are not loaded.
     */
    public void initModules() {
        List<Module> modules = selectLoad();
        for (Module module : modules) {
            loadModule(module);
        }
    }

    public List<Module> selectLoad() {
        return modulesMapper.selectLoad();
    }

    /**
     * Closes the module's context when loaded here. Sets state to 1 even when the id was never
     * loaded here.
     */
    public void uninstallModule(String id) {
        if (contextMap.containsKey(id)) {
            contextMap.remove(id).close();
        }
        modulesMapper.update(id, 1);
    }

    public String[] beans(String id) {
        // Returns the names of @Service beans in the module's context when the id is loaded here.
        // Otherwise the names come from the context returned by BaseSysinitBean.getAc1().
        if (!StringUtil.isNull(id) && contextMap.containsKey(id)) {
            return contextMap.get(id).getBeanNamesForAnnotation(Service.class);
        }
        return BaseSysinitBean.getAc1().getBeanNamesForAnnotation(Service.class);
    }

    @Override
    public List modulesGroup() {
        return modulesMapper.selectGroup();
    }

    /**
     * Returns false for any id not loaded here, even when the name exists in the host.
     */
    public boolean active(String id, String name) {
        if (contextMap.containsKey(id)) {
            return contextMap.get(id).containsBean(name);
        }
        return false;
    }

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        hostContext = applicationContext;
    }


}
