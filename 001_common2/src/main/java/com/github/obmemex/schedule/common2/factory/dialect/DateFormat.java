/*
 * Base for the SQL dialects: it gives default time conversions (objects to text through
 * ColumnUtil.convertOracleDate, text to Timestamp), MySQL paging, and static helpers between
 * 14-digit time text and the "yyyy-MM-dd HH:mm:ss" form. It acts as a QueryCallBack by handing
 * every addMap call to a QueryCallBackImpl that setColumns builds, so setColumns has to run before
 * rows are mapped. setColumnArray keeps the selected column names apart for columnArray.
 */
package com.github.obmemex.schedule.common2.factory.dialect;

import com.github.obmemex.core.util.StringUtil;
import com.github.obmemex.jdbc.dao.JdbcDao;
import com.github.obmemex.jdbc.dao.callback.ConvertCallBack;
import com.github.obmemex.jdbc.dao.callback.QueryCallBack;
import com.github.obmemex.jdbc.util.ColumnUtil;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;
import com.github.obmemex.schedule.common2.util.QueryCallBackImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import oracle.sql.DATE;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class DateFormat implements QueryCallBack {

    private static final Logger logger = LoggerFactory.getLogger(DateFormat.class);

    /**
     * Created by setColumns and null until then; addMap relies on it.
     */
    private QueryCallBack queryCallBack;

    private String[] queryColumn;

    public String formatTime(Object date) throws Exception {
        return ColumnUtil.convertOracleDate(date);
    }

    public Object timeFormat(String time) {
        // Timestamp.valueOf needs the JDBC form "yyyy-[m]m-[d]d hh:mm:ss[.f...]" and throws
        // IllegalArgumentException otherwise.
        return Timestamp.valueOf(time);
    }

    public ConvertCallBack convert() {
        return null;
    }

    public PageIndex limit(int page, int size) {
        // Default paging delegates to PageIndex.mysql; subclasses can override it.
        return PageIndex.mysql(page, size);
    }

    /**
     * Slices at fixed offsets, so text under 14 characters throws StringIndexOutOfBoundsException
     * and extra characters are dropped. For example, "12345678901234" becomes "1234-56-78
     * 90:12:34".
     */
    public static String toTime(Object obj) {
        String time = StringUtil.valueOf(obj);
        if (StringUtil.isNull(time)) return "";
        StringBuilder sb = new StringBuilder();
        String y = time.substring(0, 4);
        String m = time.substring(4, 6);
        String d = time.substring(6, 8);
        String h = time.substring(8, 10);
        String mi = time.substring(10, 12);
        String s = time.substring(12, 14);
        sb.append(y).append('-').append(m).append('-').append(d).append(" ").append(h).append(':').append(mi).append(':').append(s);
        return sb.toString();
    }

    /**
     * Reverse of toTime: keeps offsets 0-4, 5-7, 8-10, 11-13, 14-16 and 17-19 and drops the
     * separators, so "1234-56-78 90:12:34" becomes "12345678901234". Input under 19 characters
     * throws StringIndexOutOfBoundsException.
     */
    public static String toChar(String time) {
        if (StringUtil.isNull(time)) return "";
        StringBuilder sb = new StringBuilder();
        sb.append(time.substring(0, 4));
        sb.append(time.substring(5, 7));
        sb.append(time.substring(8, 10));
        sb.append(time.substring(11, 13));
        sb.append(time.substring(14, 16));
        sb.append(time.substring(17, 19));
        return sb.toString();
    }

    public void setColumns(List<Column> columns) {
        queryCallBack = new QueryCallBackImpl(columns);
    }

    public void setColumnArray(List<Column> columns) {
        // i counts only selected columns, so with three columns and two selected, slots 0 and 1
        // hold names and slot 2 stays null.
        queryColumn = new String[columns.size()];
        int i = 0;
        for (Column column : columns) {
            if (column.isSelect1()) {
                queryColumn[i] = column.getName1();
                i++;
            }
        }
    }

    @Override
    public void addMap(ResultSet rs, Map<String, Object> map, ResultSetMetaData rsmd, int i) throws Exception {
        queryCallBack.addMap(rs, map, rsmd, i);
    }

    /**
     * Manual check: prints a formatted oracle.sql.DATE timestamp, then prints the value and class
     * from a STR_TO_DATE query over a MySQL connection.
     */
    public static void main(String[] args) throws Exception {
        Object date = new Date();
        String format = "yyyy-MM-dd HH:mm:ss";
        date = new DATE().timestampValue();
        String s = new SimpleDateFormat(format).format(date).toString();
        System.out.println(s);
        Connection conn = JdbcDao.createConn("com.mysql.jdbc.Driver", "jdbc:mysql://localhost:3306/test?characterEncoding=utf8&zeroDateTimeBehavior=convertToNull&autoReconnect=true&serverTimezone=GMT%2B8&useSSL=true", "root", "PASSWORD_PLACEHOLDER");
        JdbcDao jdbcDao = new JdbcDao(conn);
        Object object = jdbcDao.getObject("select STR_TO_DATE(max(gxsjc),\"%Y-%m-%d %T\") from ( select a.* ,STR_TO_DATE(coalesce(lasttime,createTime),\"%Y-%m-%d %T\") as gxsjc from t_car a) t");
        System.out.println(object);
        System.out.println(object.getClass().getName());
    }

    public String[] columnArray() {
        return queryColumn;
    }
}
