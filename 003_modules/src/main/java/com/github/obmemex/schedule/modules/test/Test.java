/*
 * Builds a path to a modules folder under the working directory, ending in a separator.
 */
package com.github.obmemex.schedule.modules.test;

import java.io.File;

public class Test {
    private static final String baseDir = System.getProperty("user.dir") + File.separator + "modules" + File.separator;

    public static void main(String[] args) throws Exception {
    }
}
