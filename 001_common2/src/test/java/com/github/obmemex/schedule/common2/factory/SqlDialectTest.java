/*
 * Checks the SQL that each dialect generates from one table description, and checks that the bind
 * callbacks set values in the same order as the placeholders. Sql is built from the source dialect
 * and the target dialect after both are initialised with the table and the database, so every
 * statement text comes from that pair. The expected strings pin exact spacing, so any whitespace
 * change in the generated SQL also fails here.
 */
package com.github.obmemex.schedule.common2.factory;

import com.github.obmemex.core.exception.SysException;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.data.DataFactory;
import com.github.obmemex.schedule.common2.factory.dialect.GenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.TargetGenSqlDialect;
import com.github.obmemex.schedule.common2.factory.dialect.bean.PageIndex;
import com.github.obmemex.schedule.common2.factory.dialect.impl.EsDateFormat;
import com.github.obmemex.schedule.common2.util.DeleteCallBackImpl;
import com.github.obmemex.schedule.common2.util.InsertCallBackImpl;
import com.github.obmemex.schedule.common2.util.UpdateCallBackImpl;

import java.lang.reflect.Proxy;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import static org.junit.jupiter.api.Assertions.*;

class SqlDialectTest {

    /**
     * The target key is the upper-cased name, so "id" becomes "ID", matching the upper-case target
     * statements.
     */
    private static Column column(String name, boolean pk) {
        Column column = new Column();
        column.setName1(name);
        column.setKey1(name.toUpperCase());
        column.setPk(pk);
        return column;
    }

    /**
     * Source table src and target DST, keyed id/ID and windowed by ut, with paging and comparison
     * on; both sides get the same type.
     */
    private static Table table(String type) {
        Table table = new Table();
        table.setDbComponent(type);
        table.setTdbComponent(type);
        table.setTn("src");
        table.setTtn("DST");
        table.setPk("id");
        table.setTargetpk("ID");
        table.setGxsjc(true);
        table.setGxsjcValue("ut");
        table.setPage(true);
        table.setComparesj(true);
        table.setComparesjValue("ut");
        table.setTargetComparesjValue("UT");
        return table;
    }

    /** Records the values a callback binds, in order. */
    private static List<Object> bind(Object callBack, Map<String, Object> row) throws Exception {
        List<Object> bound = new ArrayList<>();
        PreparedStatement ps = (PreparedStatement) Proxy.newProxyInstance(PreparedStatement.class.getClassLoader(),
                new Class[]{PreparedStatement.class}, (p, m, a) -> {
                    // Records the second argument of each call, which for setObject(index, value)
                    // is the value.
                    bound.add(a[1]);
                    return null;
                });
        callBack.getClass().getMethod("setValues", PreparedStatement.class, Map.class).invoke(callBack, ps, row);
        return bound;
    }

    /**
     * Counts placeholders by character, so a literal question mark inside the SQL would be counted
     * too.
     */
    private static long marks(String sql) {
        return sql.chars().filter(c -> c == '?').count();
    }

    /**
     * Each row gives the dialect, its paging clause, the two paging values for page 3 of size 10,
     * and how the update and delete statements begin.
     */
    @ParameterizedTest
    @CsvSource({
            "mysql, 'ORDER BY id LIMIT ?,?', 20, 10, UPDATE APP.DST SET, DELETE FROM APP.DST",
            "postgres, ORDER BY id OFFSET ? LIMIT ?, 20, 10, UPDATE APP.DST SET, DELETE FROM APP.DST",
            "oracle, ORDER BY id) t WHERE ROWNUM <= ?) WHERE rn > ?, 30, 20, UPDATE APP.DST SET, DELETE FROM APP.DST",
            "ultradb, 'ORDER BY id LIMIT ?,?', 20, 10, ALTER TABLE APP.DST UPDATE, ALTER TABLE APP.DST DELETE"})
    void statementsBindInOrderPerDialect(String type, String paging, int index1, int index2, String update, String delete) throws Exception {
        Table table = table(type);
        DbInfo db = new DbInfo();
        // The owner is given in lower case: source statements keep app.src, while target
        // statements upper-case it to APP.DST.
        db.setOwner("app");
        List<Column> columns = Arrays.asList(column("id", true), column("name", false), column("ut", false));
        GenSqlDialect gen = (GenSqlDialect) SqlFactory.dialect(table);
        TargetGenSqlDialect target = (TargetGenSqlDialect) SqlFactory.targetDialect(table);
        gen.init(table, db);
        target.init(table, db, columns);
        Sql sql = new Sql(table, gen, target);

        // window first, then the two paging values in the order the dialect's limit gives them
        assertTrue(sql.getPageListSql().contains("FROM app.src WHERE 1=1  AND ut > ? AND ut <= ? " + paging), sql.getPageListSql());
        // Four placeholders: the two window bounds, then the two paging values.
        assertEquals(4, marks(sql.getPageListSql()));
        // Page 3 of size 10 skips 20 rows: mysql and postgres give offset 20 then size 10, while
        // oracle gives the upper row number 30 then the lower bound 20, in the ROWNUM <= ? and rn
        // > ? order.
        PageIndex page = gen.limit(3, 10);
        assertEquals(index1, page.getIndex1());
        assertEquals(index2, page.getIndex2());
        // the source count stays apart from the target count
        assertEquals("SELECT COUNT(1) FROM ( SELECT * FROM app.src WHERE 1=1  AND ut > ? AND ut <= ?) t", sql.getTotalSql());
        assertEquals("SELECT COUNT(1) FROM APP.DST WHERE UT > ? AND UT <= ?", sql.getTargetCompareTotalSql());
        assertEquals("SELECT COUNT(1) FROM APP.DST WHERE  ID = ? ", sql.getHasOneSql());
        assertEquals(" SELECT * FROM app.src WHERE 1=1  AND  id = ? ", sql.getSelectOneSql());
        assertEquals("SELECT MAX(ut) FROM ( SELECT * FROM app.src WHERE 1=1  AND ut > ?) t", sql.getMaxSql());

        // the column order that callbacksBindInStatementOrder binds in
        assertEquals("INSERT INTO APP.DST(ID,NAME,UT) VALUES(?,?,?)", sql.getInsertSql());
        assertEquals(update + "  NAME = ?, UT = ? WHERE  ID = ? ", sql.getUpdateSql());
        assertEquals(delete + " WHERE  ID = ? ", sql.getDeleteSql());
        // The delete-in form is only the statement head, with no WHERE.
        assertEquals(delete, sql.getDeleteInSql());
    }

    @Test
    void callbacksBindInStatementOrder() throws Exception {
        List<Column> columns = Arrays.asList(column("id", true), column("name", false), column("ut", false));
        Map<String, Object> row = new HashMap<>();
        row.put("id", 7);
        row.put("name", "n");
        row.put("ut", "t");
        DataFactory data = new DataFactory();
        // Insert binds in column order, update moves the pk to the end after the SET columns, and
        // delete binds only the pk.
        assertEquals(Arrays.asList(7, "n", "t"), bind(new InsertCallBackImpl(columns, data), row));
        assertEquals(Arrays.asList("n", "t", 7), bind(new UpdateCallBackImpl(columns, data), row));
        assertEquals(Arrays.asList(7), bind(new DeleteCallBackImpl(columns), row));
    }

    @Test
    void dialectsByTypeKey() throws Exception {
        // Dialect lookup uses the source type: elasticsearch gives EsDateFormat, while an unknown
        // type raises a SysException that names it.
        Table table = table("elasticsearch");
        assertTrue(SqlFactory.dialect(table) instanceof EsDateFormat);
        table.setDbComponent("db2");
        SysException e = assertThrows(SysException.class, () -> SqlFactory.dialect(table));
        assertTrue(e.getMessage().contains("db2"));
    }
}
