/*
 * Maintains configuration records for connections, table definitions, per-table stored statements
 * and column definitions, using MyBatis annotations over the guiyjz_schedule_* tables. Lookups of
 * connections and table definitions return only rows whose state is not 0, by id, name, alias or a
 * list of ids. Statement rows and column rows are keyed by the owning table id, so a table's
 * definition, its Sql row and its Column rows are all read and deleted with the same id. A few
 * queries join tables to guiyjz_schedule to tell which tables a non-COMPARE task references.
 */
package com.github.obmemex.schedule.mains.dao;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.schedule.common2.bean.common.Column;
import com.github.obmemex.schedule.common2.bean.common.DbInfo;
import com.github.obmemex.schedule.common2.bean.common.Sql;
import com.github.obmemex.schedule.common2.bean.common.Table;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface TableMapperDao {

    /**
     * Returns every active connection record; the aliases fill DbInfo properties, including
     * db_param as param, which neither saveDb nor updateDb writes.
     */
    @Select("select " +
            "db_id as id," +
            "db_driver as driver," +
            "db_url as url," +
            "db_username as username," +
            "db_password as password," +
            "db_owner as owner," +
            "db_state as state," +
            "db_alias as dbAlias," +
            "db_name as dbName," +
            "db_param as param," +
            "db_type as type from guiyjz_schedule_db where db_state<>0")
    List<DbInfo> selectDB();

    /**
     * Inserts the listed columns from the bean's properties. db_state comes from the bean, so a
     * row saved with state 0 is skipped by every select here that filters on db_state.
     */
    @Insert("insert into guiyjz_schedule_db(" +
            "db_id," +
            "db_driver," +
            "db_url," +
            "db_username," +
            "db_password," +
            "db_owner," +
            "db_state," +
            "db_type," +
            "db_alias," +
            "db_name" +
            ") " +
            "values(" +
            "#{id},#{driver},#{url},#{username},#{password},#{owner},#{state},#{type},#{dbAlias},#{dbName}" +
            ")")
    void saveDb(DbInfo db);

    /**
     * Rewrites, by id, every column saveDb writes.
     */
    @Update("update guiyjz_schedule_db set db_driver=#{driver},db_url=#{url},db_username=#{username}," +
            "db_password=#{password},db_owner=#{owner},db_state=#{state},db_type=#{type},db_alias=#{dbAlias}," +
            "db_name=#{dbName} where db_id=#{id}")
    void updateDb(DbInfo db);

    /**
     * count on a column skips nulls, so this gives the number of tasks that name a table; five
     * tasks of which two have schedule_table null give 3.
     */
    @Select("select count(schedule_table) from guiyjz_schedule")
    int scheduleTable();

    /**
     * Returns the active table definitions, with id and name only.
     */
    @Select("select table_id as id,table_name as name from guiyjz_schedule_table where table_state<>0")
    List<Table> tableInfos();

    /**
     * Left-joins each table to the tasks referencing it; a table that no task references gets a
     * row with schedule_table null and is returned. Rows of COMPARE tasks are dropped before the
     * null test, and table_state is not checked.
     */
    @Select("select * from " +
            "(select t.table_id as id,t.table_name as name,s.schedule_table from guiyjz_schedule_table t " +
            "LEFT JOIN guiyjz_schedule s on s.schedule_table=t.table_id where s.schedule_type<>'COMPARE' OR s.schedule_type IS NULL) t " +
            "where schedule_table is null")
    List<Table> tableInfosNot();

    /**
     * Returns a table once per non-COMPARE task referencing it, with no distinct, so two such
     * tasks on one table list it twice.
     */
    @Select("select * from " +
            "(select t.table_id as id,t.table_name as name,s.schedule_table from guiyjz_schedule_table t " +
            "LEFT JOIN guiyjz_schedule s on s.schedule_table=t.table_id where s.schedule_type<>'COMPARE') t " +
            "where schedule_table is not null")
    List<Table> tableInfosHas();

    /**
     * Returns the full definition of one active table, or null when the id is unknown or its state
     * is 0.
     */
    @Select("select " +
            "table_id as id," +
            "table_name as name," +
            "table_tn as tn," +
            "table_ttn as ttn," +
            "table_tdbcomponent as tdbComponent," +
            "table_dbcomponent as dbComponent," +
            "table_ispage as page," +
            "table_iscomparesj as comparesj," +
            "table_comparesj as comparesjValue," +
            "table_target_comparesj as targetComparesjValue," +
            "table_isbatch as batch," +
            "table_ismin as min," +
            "table_minsj as minsj," +
            "table_db as db," +
            "table_target_db as targetDb," +
            "table_exemodel as model," +
            "table_pk as pk," +
            "table_tpk as targetpk," +
            "table_pk_replace as pkReplace," +
            "table_isgxsjc as gxsjc," +
            "table_gxsjc as gxsjcValue," +
            "table_sql as tableSql, " +
            "table_owner as owner, " +
            "table_towner as targetOwner, " +
            "table_timeorder as timeOrder, " +
            "table_syncmodel as syncMode  from " +
            "guiyjz_schedule_table where table_state<>0 and table_id=#{id}")
    Table tableInfo(@Param("id") String id);

    /**
     * Matches on sql_table, the owning table id, not on sql_id, so the id given to tableInfo and
     * column also fetches this table's statements; a single row is expected.
     */
    @Select("select " +
            "sql_id as id, " +
            "sql_table as table1,sql_count as totalSql," +
            "sql_page as pageListSql," +
            "sql_pagec as comparePageListSql," +
            "sql_list as listSql," +
            "sql_listc as compareListSql," +
            "sql_countc as compareTotalSql," +
            "sql_one as selectOneSql," +
            "sql_max as maxSql," +
            "sql_minsj as minSql," +
            "sql_g_has as hasOneSql," +
            "sql_g_update as updateSql," +
            "sql_g_delete as deleteSql  " +
            ",sql_g_insert as insertSql,sql_g_totalc as targetCompareTotalSql," +
            "sql_g_deletes as deleteInSql, " +
            "sql_all_list as targetCompareAllListSql  from guiyjz_schedule_table_sql where sql_table=#{id}")
    Sql sql(@Param("id") String id);

    /**
     * Returns the table's column definitions ordered by column_index, whatever their column_state,
     * since state is returned rather than filtered.
     */
    @Select("SELECT " +
            "column_id as id," +
            "column_table as table1," +
            "column_name as name1," +
            "column_data_type as dataType," +
            "column_key as key1," +
            "column_index as index1," +
            "column_pk as pk," +
            "column_default_value as defaultValue," +
            "column_update as update1," +
            "column_select as select1," +
            "column_gxsjc as gxsjc," +
            "column_compare as compare," +
            "column_convert as convertData," +
            "column_source as sourceType," +
            "column_format as format," +
            "column_state as state FROM guiyjz_schedule_table_column WHERE column_table=#{id} order by column_index")
    List<Column> column(@Param("id") String id);

    /**
     * Returns one active connection by id, or null.
     */
    @Select("select " +
            "db_id as id," +
            "db_driver as driver," +
            "db_url as url," +
            "db_username as username," +
            "db_password as password," +
            "db_owner as owner," +
            "db_state as state," +
            "db_alias as dbAlias," +
            "db_name as dbName," +
            "db_param as param," +
            "db_type as type from guiyjz_schedule_db where db_state<>0 and db_id=#{id}")
    DbInfo selectDbInfo(@Param("id") String id);

    /**
     * foreach expands the array into a bound IN list, so ids {"a","b"} give db_id in (?,?) with
     * both values bound. Inactive or unknown ids are simply absent from the result.
     */
    @Select("<script>" +
            "select " +
            "db_id as id," +
            "db_driver as driver," +
            "db_url as url," +
            "db_username as username," +
            "db_password as password," +
            "db_owner as owner," +
            "db_state as state," +
            "db_alias as dbAlias," +
            "db_name as dbName," +
            "db_param as param," +
            "db_type as type " +
            "from guiyjz_schedule_db " +
            "where db_state &lt;&gt; 0 and db_id in" +
            "<foreach collection=\"ids\" index=\"index\" item=\"id\" open=\"(\" separator=\",\" close=\")\">" +
            "#{id}"+
            "</foreach>" +
            "</script>")
    List<DbInfo> selectDbInfos(@Param("ids") String[] ids);

    /**
     * Returns the active connection with the given db_name; MyBatis raises an error if more than
     * one active row shares it.
     */
    @Select("select " +
            "db_id as id," +
            "db_driver as driver," +
            "db_url as url," +
            "db_username as username," +
            "db_password as password," +
            "db_owner as owner," +
            "db_state as state," +
            "db_alias as dbAlias," +
            "db_name as dbName," +
            "db_param as param," +
            "db_type as type " +
            "from guiyjz_schedule_db " +
            "where db_state<>0 and db_name=#{name}")
    DbInfo selectDbInfoName(@Param("name") String name);

    /**
     * Uses the same expansion as selectDbInfos but matches on db_alias. Without an order by, the
     * result order is not tied to the array order.
     */
    @Select("<script>" +
            "select " +
            "db_id as id," +
            "db_driver as driver," +
            "db_url as url," +
            "db_username as username," +
            "db_password as password," +
            "db_owner as owner," +
            "db_state as state," +
            "db_alias as dbAlias," +
            "db_name as dbName," +
            "db_param as param," +
            "db_type as type " +
            "from guiyjz_schedule_db " +
            "where db_state &lt;&gt; 0 and db_alias in" +
            "<foreach collection=\"alias\" index=\"name\" item=\"id\" open=\"(\" separator=\",\" close=\")\">" +
            "#{id}"+
            "</foreach>" +
            "</script>")
    List<DbInfo> selectDbInfosAlias(@Param("alias") String[] alias);

    /**
     * The three deletes take the same table id, so removing a table definition along with its
     * statements and columns needs all three calls.
     */
    @Delete("delete from guiyjz_schedule_table_sql where sql_table=#{id}")
    void deleteSql(@Param("id") String id);

    @Delete("delete from guiyjz_schedule_table_column where column_table=#{id}")
    void deleteColumns(@Param("id") String id);

    /**
     * Removes the definition row regardless of table_state.
     */
    @Delete("delete from guiyjz_schedule_table where table_id=#{id}")
    void deleteTable(@Param("id") String id);

    /**
     * Changes only table_pk and table_tpk, read back as pk and targetpk; every other column of the
     * row is left as is.
     */
    @Update("update guiyjz_schedule_table set " +
            "table_pk=#{pk}," +
            "table_tpk=#{targetpk} " +
            "where table_id=#{id}")
    void updateTable(Table table);

    /**
     * Rewrites every statement of the table's row, keyed by its table id.
     */
    @Update("update guiyjz_schedule_table_sql set " +
            "sql_count=#{sql.totalSql},sql_page=#{sql.pageListSql},sql_pagec=#{sql.comparePageListSql}," +
            "sql_list=#{sql.listSql},sql_listc=#{sql.compareListSql},sql_countc=#{sql.compareTotalSql}," +
            "sql_one=#{sql.selectOneSql},sql_max=#{sql.maxSql},sql_minsj=#{sql.minSql},sql_g_has=#{sql.hasOneSql}," +
            "sql_g_update=#{sql.updateSql},sql_g_delete=#{sql.deleteSql},sql_g_insert=#{sql.insertSql}," +
            "sql_g_totalc=#{sql.targetCompareTotalSql},sql_g_deletes=#{sql.deleteInSql}," +
            "sql_all_list=#{sql.targetCompareAllListSql} " +
            "where sql_table=#{sql.table1}")
    void updateSql(@Param("sql") Sql sql);

    /**
     * Returns every row of the mapper table, unfiltered, with raw column names as keys.
     */
    @Select("select * from guiyjz_schedule_mapper ")
    List<JSONObject> columnTypes();

    /**
     * Looks a table up by name with no state filter and returns the raw row as a column-name map,
     * or null when none matches; several matches make MyBatis raise an error.
     */
    @Select("select * from guiyjz_schedule_table where table_name=#{name}")
    Map<String,Object> tableName(@Param("name") String name);
}
