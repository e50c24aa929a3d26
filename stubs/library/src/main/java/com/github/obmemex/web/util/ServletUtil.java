/* Stand-in for the maker's library com.github.obmemex.web (not served by any registry). */
package com.github.obmemex.web.util;

import java.util.Collections;
import javax.servlet.http.HttpServletRequest;

/**
 * Prints request details to stdout.
 */
public class ServletUtil {

    public static void printlnHeader(HttpServletRequest request) {
        for (String name : Collections.list(request.getHeaderNames())) {
            System.out.println(name + ": " + request.getHeader(name));
        }
    }

    public static void printlnRequestParams(HttpServletRequest request) {
        request.getParameterMap().forEach((name, values) -> System.out.println(name + "=" + String.join(",", values)));
    }
}
