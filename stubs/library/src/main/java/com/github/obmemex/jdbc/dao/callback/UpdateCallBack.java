/*
 * Stand-in for the maker's library com.github.obmemex.jdbc (not served by any registry).
 */
package com.github.obmemex.jdbc.dao.callback;

import java.sql.PreparedStatement;
import java.util.Map;

/**
 * Binds one row's values to the placeholders of an UPDATE or DELETE statement.
 */
public interface UpdateCallBack {

    void setValues(PreparedStatement ps, Map<String, Object> data) throws Exception;
}
