/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.util;

import java.nio.charset.StandardCharsets;
import org.springframework.util.DigestUtils;

/**
 * Digest helpers.
 */
public class StrUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String encryptByMD5(String s) {
        return DigestUtils.md5DigestAsHex(s.getBytes(StandardCharsets.UTF_8));
    }
}
