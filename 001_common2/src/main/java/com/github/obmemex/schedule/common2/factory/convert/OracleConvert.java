/*
 * Conversion callback that returns each value unchanged and ignores the default value and type
 * arguments.
 */
package com.github.obmemex.schedule.common2.factory.convert;

import com.github.obmemex.jdbc.dao.callback.ConvertCallBack;

import java.io.IOException;
import java.sql.SQLException;

public class OracleConvert implements ConvertCallBack {
    @Override
    public Object convert(Object value, String defaultValue, String type) throws IOException, SQLException, Exception {
        return value;
    }
}
