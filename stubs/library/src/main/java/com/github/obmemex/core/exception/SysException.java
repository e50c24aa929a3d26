/* Stand-in for the maker's library com.github.obmemex.core (not served by any registry). */
package com.github.obmemex.core.exception;

/**
 * A business or system error that carries a message.
 */
public class SysException extends Exception {

    public SysException(String message) {
        super(message);
    }
}
