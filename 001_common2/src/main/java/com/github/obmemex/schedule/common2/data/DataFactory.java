package com.github.obmemex.schedule.common2.data;

import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.schedule.common2.bean.common.Column;

import java.math.BigDecimal;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

/**
 * Turns a row's value for a column into the value to bind: a missing value takes the column's
 * default, and a column marked convertData is converted to its sourceType ("String", "Int",
 * "Float" or "Timestamp"), dates read and written with its format (default "yyyy-MM-dd HH:mm:ss").
 */
public class DataFactory {

    public Object value(Column column, Map<String, Object> data) throws Exception {
        Object value = column.value(data);
        if (value == null || "".equals(value)) {
            value = StringUtil.isNull(column.getDefaultValue()) ? value : column.getDefaultValue();
        }
        if (!column.isConvertData() || value == null || "".equals(value)) {
            return value;
        }
        String format = StringUtil.valueOf(column.getFormat(), "yyyy-MM-dd HH:mm:ss");
        String text = value instanceof Date ? new SimpleDateFormat(format).format(value) : value.toString().trim();
        switch (StringUtil.valueOf(column.getSourceType())) {
            case "Int":
                return new BigDecimal(text).longValue();
            case "Float":
                return new BigDecimal(text);
            case "Timestamp":
                return value instanceof Date ? new Timestamp(((Date) value).getTime()) : new Timestamp(new SimpleDateFormat(format).parse(text).getTime());
            default:
                return text;
        }
    }
}
