/*
 * Acts as a module's service bean named "copyRows". It reads every row of module_source with the
 * two statements it gives, and hands each row map to a nested TargetService that inserts it into
 * module_target. The other reader and writer methods return null, 0, an empty array or their
 * input, or do nothing.
 */
package example.module;

import com.github.obmemex.schedule.common2.bean.PrimaryKey;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.face.reader.impl.AllDataReader;
import com.github.obmemex.schedule.common2.face.writer.base.SaveWriter;
import com.github.obmemex.schedule.common2.service.SourceService;
import com.github.obmemex.schedule.common2.service.TargetService;

import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Service;

/**
 * The example module's bean: copies the rows of module_source in the schedule's source db
 * (otherParam.db) into module_target in its target db (otherParam.targetDb).
 */
@Service("copyRows")
public class CopyRows extends SourceService implements AllDataReader, SaveWriter {

    /**
     * Each CopyRows instance holds its own writer, and every insert goes through it.
     */
    private final Target target = new Target();

    /**
     * readDataTotal and readData forward to SourceService's total() and selectData(); totalSql and
     * selectDataSql are the only source statements this class gives.
     */
    public int readDataTotal() throws Exception {
        return total();
    }

    public List<Map<String, Object>> readData() throws Exception {
        return selectData();
    }

    /**
     * The row map is passed on unchanged, and the writer's int result is returned.
     */
    public int insert(Map<String, Object> data) throws Exception {
        return target.insert(data);
    }

    public String selectDataSql() {
        // Selects only id and name, the two keys the writer's insertParams read from each row.
        return "select id, name from module_source";
    }

    public String totalSql() {
        return "select count(*) from module_source";
    }

    public String maxSql() { return null; }
    public String selectOneSql() { return null; }
    public String compareTotalSql() { return null; }
    public String selectCompareDataSql() { return null; }
    /**
     * Hands back the row it is given instead of looking it up.
     */
    public Map<String, Object> selectOne(Map<String, Object> data) { return data; }
    public Map<String, Object> selectOne(PrimaryKey key) { return null; }
    public PrimaryKey selectId(Map<String, Object> data) { return null; }
    public void init(TimerParam param) { }
    public PrimaryKey goalId() { return null; }
    public void end() { }
    public String[] initBatchQueue() { return new String[0]; }
    public PrimaryKey sourceId() { return null; }
    public int hasOne(Map<String, Object> data) { return 0; }
    public int hasOne(PrimaryKey key) { return 0; }

    /**
     * Writes one row into module_target.
     */
    static class Target extends TargetService {
        protected String insertSql() { return "insert into module_target(id, name) values(?, ?)"; }
        /**
         * Key order matches the placeholders: id fills the first ?, name the second.
         */
        protected String[] insertParams() { return new String[]{"id", "name"}; }
        protected String targetDataSql() { return null; }
        protected String targetTotalSql() { return null; }
        protected String[] updateParams() { return null; }
        protected String hasOneSql() { return null; }
        protected String updateSql() { return null; }
        protected String goalDataTotalSql() { return null; }
        protected String inSql() { return null; }
        protected String selectOneSql() { return null; }
        protected String deleteDataSql() { return null; }
    }
}
