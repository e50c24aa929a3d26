/*
 * Loads the file in full on each call, so readDataTotal and selectOne each parse the whole
 * workbook again. The path comes from the param that TaskBeanService.init publishes, so no read
 * may come before that init. Keys are taken from the table's pk names, which must match header
 * text exactly, and a row is found by comparing its key values with Arrays.equals.
 */
package com.github.obmemex.schedule.common2.service.common.reader;

import com.github.obmemex.schedule.common2.bean.Primary;
import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;
import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;
import com.github.obmemex.schedule.common2.factory.LocalParamContext;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Reads the Excel file (.xlsx or .xls) named by the task param otherParam.file, read afresh on each
 * call: the first row of the first sheet names the columns and each further row is one row, with
 * text, numbers (whole ones as long), booleans and dates as yyyy-MM-dd HH:mm:ss text.
 */
public class FileReaderImpl implements AllDataReader {

    private Table table;

    /**
     * The statements and columns are ignored; only the table's pk is used.
     */
    public FileReaderImpl(Sql sqlBean, Table table, List<Column> columns) {
        this.table = table;
    }

    @Override
    public int readDataTotal() throws Exception {
        // Counts by parsing and building every row, so a total followed by a read opens the file
        // twice.
        return readData().size();
    }

    @Override
    public List<Map<String, Object>> readData() throws Exception {
        String file = LocalParamContext.getParam().getOtherParam().getString("file");
        List<Map<String, Object>> list = new ArrayList<>();
        // Opened read-only with no password; try-with-resources closes the workbook. A sheet with
        // no rows at all, not even a header, gives an empty list.
        try (Workbook workbook = WorkbookFactory.create(new File(file), null, true)) {
            Iterator<Row> rows = workbook.getSheetAt(0).iterator();
            if (!rows.hasNext()) {
                return list;
            }
            List<String> names = new ArrayList<>();
            for (Cell cell : rows.next()) {
                // Header cells are formatted as displayed, so a numeric header 5 becomes the name
                // "5".
                names.add(new DataFormatter().formatCellValue(cell));
            }
            while (rows.hasNext()) {
                Row row = rows.next();
                Map<String, Object> map = new LinkedHashMap<>();
                // Cell i of each row goes under header name i: a missing cell gives null, cells
                // past the header are dropped, and with a repeated header name the later column
                // overwrites the earlier.
                for (int i = 0; i < names.size(); i++) {
                    map.put(names.get(i), value(row.getCell(i)));
                }
                list.add(map);
            }
        }
        return list;
    }

    private static Object value(Cell cell) {
        if (cell == null) {
            return null;
        }
        // For a formula cell the cached result is used; the formula is not evaluated again.
        CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
        switch (type) {
            case NUMERIC:
                if (DateUtil.isCellDateFormatted(cell)) {
                    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(cell.getDateCellValue());
                }
                double d = cell.getNumericCellValue();
                // Whole numbers become long: 3.0 gives 3L, 2.5 stays 2.5. The cast to Object is
                // needed, or the conditional would promote the long back to double.
                return d == Math.rint(d) ? (Object) (long) d : d;
            case BOOLEAN:
                return cell.getBooleanCellValue();
            case STRING:
                return cell.getStringCellValue();
            // Blank, error and other cell types read as null.
            default:
                return null;
        }
    }

    /**
     * The file row with the key of data.
     */
    @Override
    public Map<String, Object> selectOne(Map<String, Object> data) throws Exception {
        return selectOne(selectId(data));
    }

    @Override
    public Map<String, Object> selectOne(PrimaryKey key) throws Exception {
        for (Map<String, Object> row : readData()) {
            // Arrays.equals compares with equals, so types must match: a Long 3 from the file does
            // not equal an Integer 3 in key. With no match the method returns null.
            if (Arrays.equals(selectId(row).values(), key.values())) {
                return row;
            }
        }
        return null;
    }

    @Override
    public PrimaryKey selectId(Map<String, Object> data) throws Exception {
        PrimaryKey primaryKey = new PrimaryKey();
        // The pk list is split on commas without trimming, so "a, b" looks up the name " b".
        for (String pk : table.getPk().split(",")) {
            primaryKey.add(new Primary(pk, pk, data.get(pk)));
        }
        return primaryKey;
    }
}
