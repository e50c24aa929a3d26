/* Stand-in for the maker's library com.github.obmemex.jdbc (not served by any registry). */
package com.github.obmemex.jdbc.dao.callback;

/**
 * Converts a fetched value for a column of the given type.
 */
public interface ConvertCallBack {

    Object convert(Object value, String defaultValue, String type) throws Exception;
}
