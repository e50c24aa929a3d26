/*
 * Runs execute(Object) on one fixed class name, loaded through its own StandardExecutorClassLoader
 * built from baseDir with no extra URLs and a null parent. Reflection needs a public no-argument
 * constructor and a public execute(Object) method. Any exception is caught and printed, so callers
 * never see a failure.
 */
package com.github.obmemex.schedule.modules.test.proxy;

import com.github.obmemex.schedule.modules.test.common.Executor;

import java.lang.reflect.Method;
import java.net.URL;
import java.util.Arrays;

public class ExecutorProxy implements Executor {

    private StandardExecutorClassLoader classLoader;

    public ExecutorProxy(String baseDir, String dir, String name, String version) {
        classLoader = new StandardExecutorClassLoader(baseDir, new URL[0], null);
    }


    @Override
    public void execute(Object param) {
        try {
            String className = "com.github.obmemex.schedule.hczz.service.onetime.ParkInfo";
            System.out.println("name "+param);
            System.out.println("className " + className);
            System.out.println("urls " + Arrays.toString(classLoader.getURLs()));
            // Each call loads the class again through the same loader and creates a new instance,
            // so no state carries over between calls.
            Class<?> executorClazz = classLoader.loadClass(className);
            Object executorInstance = executorClazz.newInstance();
            Method method = executorClazz.getMethod("execute", Object.class);
            method.invoke(executorInstance,param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
