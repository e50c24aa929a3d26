package com.github.obmemex.schedule.modules.test.proxy;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

/**
 * Class loader of one module: the given URLs plus baseDir, which is a module jar or a folder whose
 * jars are all added. Classes are looked up in the parent first.
 */
public class StandardExecutorClassLoader extends URLClassLoader {

    public StandardExecutorClassLoader(String baseDir, URL[] urls, ClassLoader parent) {
        super(urls, parent);
        File base = new File(baseDir);
        File[] jars = base.isDirectory() ? base.listFiles((dir, name) -> name.endsWith(".jar")) : new File[]{base};
        try {
            for (File jar : jars) {
                addURL(jar.toURI().toURL());
            }
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(baseDir, e);
        }
    }
}
