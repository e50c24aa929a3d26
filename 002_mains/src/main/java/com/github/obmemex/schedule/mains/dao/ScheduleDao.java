/*
 * Reads and writes scheduled-task rows of guiyjz_schedule through MyBatis annotations. Columns map
 * onto TaskTimer properties by their "as" aliases, and the four timestamp columns come back as
 * 'year-month-day hh:mm:ss' strings via MySQL DATE_FORMAT. Single tasks are looked up by id or
 * name, and task lists by the binding column. list and total share the same optional filters, so a
 * caller pages with list and sizes the pager with total. New rows go in through saveTaskTimer and
 * full edits through updateTimer; small updates keyed by name set the start time, the binding and
 * the open flag.
 */
package com.github.obmemex.schedule.mains.dao;

import com.alibaba.fastjson.JSONObject;
import com.github.obmemex.schedule.common2.bean.TaskTimer;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface ScheduleDao {

    /**
     * Returns null when no row has the id; #{id} is bound as a prepared-statement value. Unlike
     * list, it does not select schedule_open, so open1 is not filled on the result.
     */
    @Select("select "+
            "schedule_id as id," +
            "schedule_app as app," +
            "schedule_package as timerpackage," +
            "schedule_name as name," +
            "schedule_tigger as tigger," +
            "schedule_type as jobType," +
            "schedule_time as time," +
            "schedule_desc as jobDesc," +
            "schedule_tigger_group as tiggerGroup," +
            "schedule_job_group as jobGroup," +
            "schedule_status as status," +
            "schedule_batch as batch," +
            "DATE_FORMAT(schedule_start,'%Y-%m-%d %T') as startTime," +
            "DATE_FORMAT(schedule_end,'%Y-%m-%d %T') as endTime," +
            "DATE_FORMAT(schedule_next,'%Y-%m-%d %T') as nextFireTime," +
            "DATE_FORMAT(schedule_previous,'%Y-%m-%d %T') as previousFireTime," +
            "schedule_before_hours as beforeHour," +
            "schedule_binding as binding," +
            "schedule_table as tableId," +
            "schedule_param as param," +
            "schedule_state as state," +
            "schedule_bean as bean," +
            "schedule_size as size " +
            "from guiyjz_schedule where schedule_id=#{id}")
    TaskTimer getById(@Param("id") String id);

    /**
     * Uses the same column set as getById, matched on schedule_name. As a single-result method it
     * returns null for no match, and MyBatis raises an error if several rows share the name.
     */
    @Select("select " +
            "schedule_id as id," +
            "schedule_app as app," +
            "schedule_package as timerpackage," +
            "schedule_name as name," +
            "schedule_tigger as tigger," +
            "schedule_type as jobType," +
            "schedule_time as time," +
            "schedule_desc as jobDesc," +
            "schedule_tigger_group as tiggerGroup," +
            "schedule_job_group as jobGroup," +
            "schedule_status as status," +
            "schedule_batch as batch," +
            "DATE_FORMAT(schedule_start,'%Y-%m-%d %T') as startTime," +
            "DATE_FORMAT(schedule_end,'%Y-%m-%d %T') as endTime," +
            "DATE_FORMAT(schedule_next,'%Y-%m-%d %T') as nextFireTime," +
            "DATE_FORMAT(schedule_previous,'%Y-%m-%d %T') as previousFireTime," +
            "schedule_before_hours as beforeHour," +
            "schedule_binding as binding," +
            "schedule_table as tableId," +
            "schedule_param as param," +
            "schedule_state as state," +
            "schedule_bean as bean," +
            "schedule_size as size " +
            "from guiyjz_schedule where schedule_name=#{name}")
    TaskTimer getByName(String name);

    /**
     * The WHERE starts from 'where 1=1' so each optional filter can begin with 'and'. Type
     * 'COMPARE' keeps only COMPARE rows, an empty type applies no type filter, and any other value
     * excludes COMPARE rows; app, name and bindTask filter only when non-empty. Size 0 drops the
     * limit and returns every match; otherwise start is a row offset, so start=20, size=10 returns
     * the 21st to 30th rows in app, state order. This is the only query here that also reads
     * schedule_open, as open1.
     */
    @Select("<script>" +
            "select " +
            "schedule_id as id," +
            "schedule_app as app," +
            "schedule_package as timerpackage," +
            "schedule_name as name," +
            "schedule_tigger as tigger," +
            "schedule_type as jobType," +
            "schedule_time as time," +
            "schedule_desc as jobDesc," +
            "schedule_tigger_group as tiggerGroup," +
            "schedule_job_group as jobGroup," +
            "schedule_status as status," +
            "schedule_batch as batch," +
            "DATE_FORMAT(schedule_start,'%Y-%m-%d %T') as startTime," +
            "DATE_FORMAT(schedule_end,'%Y-%m-%d %T') as endTime," +
            "DATE_FORMAT(schedule_next,'%Y-%m-%d %T') as nextFireTime," +
            "DATE_FORMAT(schedule_previous,'%Y-%m-%d %T') as previousFireTime," +
            "schedule_before_hours as beforeHour," +
            "schedule_binding as binding," +
            "schedule_table as tableId," +
            "schedule_param as param," +
            "schedule_open as open1," +
            "schedule_state as state," +
            "schedule_bean as bean," +
            "schedule_size as size " +
            "from guiyjz_schedule  where 1=1 " +
            "<if test=\"type!='COMPARE' and type!=''\"> and schedule_type != 'COMPARE' </if>" +
            "<if test=\"type=='COMPARE'\"> and schedule_type = 'COMPARE' </if>" +
            "<if test=\"app!='' and app!=null\"> and schedule_app = #{app} </if>" +
            "<if test=\"name!='' and name!=null\"> and schedule_name = #{name} </if>" +
            "<if test=\"bindTask!='' and bindTask!=null\"> and schedule_binding = #{bindTask} </if>" +
            " order by app,state <if test=\"size!=0\"> limit #{start},#{size} </if>" +
            "</script>")
    List<TaskTimer> list(@Param("type") String type,@Param("name") String name,@Param("app") String app,@Param("bindTask")String bindTask,@Param("start") int start,@Param("size") int size);

    /**
     * Rewrites schedule_start, which the selects read back as startTime, on every row with the
     * given name; if no row matches, nothing changes.
     */
    @Update("update guiyjz_schedule set schedule_start=#{date} where schedule_name=#{name}")
    void updateTime(@Param("name") String name,@Param("date") String date);

    /**
     * Returns one JSONObject per task of the given type, with keys key1 (name), value1 (id),
     * desc1, state and tableId taken from the aliases.
     */
    @Select("select schedule_name as key1,schedule_id as value1,schedule_desc as desc1,schedule_state as state,schedule_table as tableId from guiyjz_schedule where schedule_type=#{type}")
    List<JSONObject> timer(String type);

    /**
     * Sets the named task's schedule_binding to the given id, which is the value bindingList and
     * bindingStartList then match on.
     */
    @Update("update guiyjz_schedule set schedule_binding=#{id} where schedule_name=#{name}")
    void updateBinding(@Param("name") String name,@Param("id") String id);

    /**
     * The flag written here is what bindingStartList filters on and what list returns as open1.
     */
    @Update("update guiyjz_schedule set schedule_open=#{open} where schedule_name=#{name}")
    void updateOpen(@Param("open") boolean open,@Param("name") String name);

    /**
     * Returns every task whose schedule_binding equals id, with the same columns as getById; an id
     * no task is bound to gives an empty list.
     */
    @Select("select "+
            "schedule_id as id," +
            "schedule_app as app," +
            "schedule_package as timerpackage," +
            "schedule_name as name," +
            "schedule_tigger as tigger," +
            "schedule_type as jobType," +
            "schedule_time as time," +
            "schedule_desc as jobDesc," +
            "schedule_tigger_group as tiggerGroup," +
            "schedule_job_group as jobGroup," +
            "schedule_status as status," +
            "schedule_batch as batch," +
            "DATE_FORMAT(schedule_start,'%Y-%m-%d %T') as startTime," +
            "DATE_FORMAT(schedule_end,'%Y-%m-%d %T') as endTime," +
            "DATE_FORMAT(schedule_next,'%Y-%m-%d %T') as nextFireTime," +
            "DATE_FORMAT(schedule_previous,'%Y-%m-%d %T') as previousFireTime," +
            "schedule_before_hours as beforeHour," +
            "schedule_binding as binding," +
            "schedule_table as tableId," +
            "schedule_param as param," +
            "schedule_state as state," +
            "schedule_bean as bean," +
            "schedule_size as size " +
            "from guiyjz_schedule where schedule_binding=#{id}")
    List<TaskTimer> bindingList(@Param("id") String id);

    /**
     * Narrows bindingList to tasks whose schedule_open equals start, so start=true yields the
     * bound tasks flagged by updateOpen(true, name).
     */
    @Select("select "+
            "schedule_id as id," +
            "schedule_app as app," +
            "schedule_package as timerpackage," +
            "schedule_name as name," +
            "schedule_tigger as tigger," +
            "schedule_type as jobType," +
            "schedule_time as time," +
            "schedule_desc as jobDesc," +
            "schedule_tigger_group as tiggerGroup," +
            "schedule_job_group as jobGroup," +
            "schedule_status as status," +
            "schedule_batch as batch," +
            "DATE_FORMAT(schedule_start,'%Y-%m-%d %T') as startTime," +
            "DATE_FORMAT(schedule_end,'%Y-%m-%d %T') as endTime," +
            "DATE_FORMAT(schedule_next,'%Y-%m-%d %T') as nextFireTime," +
            "DATE_FORMAT(schedule_previous,'%Y-%m-%d %T') as previousFireTime," +
            "schedule_before_hours as beforeHour," +
            "schedule_binding as binding," +
            "schedule_table as tableId," +
            "schedule_param as param," +
            "schedule_state as state," +
            "schedule_bean as bean," +
            "schedule_size as size " +
            "from guiyjz_schedule where schedule_binding=#{id} and schedule_open=#{start}")
    List<TaskTimer> bindingStartList(@Param("id") String id,@Param("start") boolean start);

    /**
     * Inserts a new row with schedule_status fixed to '0' and schedule_state fixed to 'NONE',
     * whatever the bean holds. Param, binding, open, package and the end, next and previous times
     * are not written by this insert.
     */
    @Insert("insert into guiyjz_schedule(" +
            "schedule_id," +
            "schedule_app," +
            "schedule_name," +
            "schedule_bean," +
            "schedule_size," +
            "schedule_time," +
            "schedule_tigger," +
            "schedule_type," +
            "schedule_desc," +
            "schedule_tigger_group," +
            "schedule_job_group," +
            "schedule_status," +
            "schedule_state," +
            "schedule_before_hours," +
            "schedule_batch," +
            "schedule_table," +
            "schedule_start" +
            ") " +
            "values(" +
            "#{id}," +
            "#{app}," +
            "#{name}," +
            "#{bean}," +
            "#{size}," +
            "#{time}," +
            "#{tigger}," +
            "#{jobType}," +
            "#{jobDesc}," +
            "#{tiggerGroup}," +
            "#{jobGroup}," +
            "'0','NONE'," +
            "#{beforeHour}," +
            "#{batch}," +
            "#{tableId}," +
            "#{startTime}" +
            ")")
    void saveTaskTimer(TaskTimer timer);

    /**
     * Returns the rows whose support_state is not 0, with raw column names as JSONObject keys.
     */
    @Select("select * from guiyjz_scheudle_db_support where support_state <> 0")
    List<JSONObject> supportDb();

    /**
     * The &lt;&gt; escape is needed because a script body is parsed as XML. A null or empty name
     * returns every active dialect.
     */
    @Select("<script>" +
            "select * from guiyjz_scheudle_db_dialect where dialect_state &lt;&gt; 0 " +
            "<if test=\"name!='' and name!=null\"> and dialect_type=#{name}</if>" +
            "</script>")
    List<JSONObject> supportDialect(@Param("name") String name);

    /**
     * Lists each distinct schedule_app value once, so three tasks spread over two apps give two
     * entries.
     */
    @Select("select distinct schedule_app from guiyjz_schedule")
    List<String> getApps();

    /**
     * Counts with exactly the filters of list but without ordering or limit, so for the same type,
     * name, app and bindTask it gives the total a pager divides by size.
     */
    @Select("<script>" +
            "select count(*) " +
            "from guiyjz_schedule  where 1=1 " +
            "<if test=\"type!='COMPARE' and type!=''\"> and schedule_type != 'COMPARE' </if>" +
            "<if test=\"type=='COMPARE'\"> and schedule_type = 'COMPARE' </if>" +
            "<if test=\"app!='' and app!=null\"> and schedule_app = #{app} </if>" +
            "<if test=\"name!='' and name!=null\"> and schedule_name = #{name} </if>" +
            "<if test=\"bindTask!='' and bindTask!=null\"> and schedule_binding = #{bindTask} </if>" +
            "</script>")
    int total(@Param("type") String type,@Param("name") String name,@Param("app") String app,@Param("bindTask")String bindTask);

    /**
     * Updates the row matching id. The bean column is set only when the new value is non-null and
     * non-empty, and its comma sits inside the if so the SET list stays valid either way; an edit
     * without a bean therefore keeps the stored one. Status, binding, open and the end, next and
     * previous times are left as they are.
     */
    @Update("<script>" +
            "update guiyjz_schedule set " +
            "schedule_app=#{app}," +
            "schedule_name=#{name}," +
            "<if test=\"bean!=null and bean!=''\">schedule_bean=#{bean},</if>" +
            "schedule_size=#{size}," +
            "schedule_time=#{time}," +
            "schedule_tigger=#{tigger}," +
            "schedule_type=#{jobType}," +
            "schedule_desc=#{jobDesc}," +
            "schedule_tigger_group=#{tiggerGroup}," +
            "schedule_job_group=#{jobGroup}," +
            "schedule_state=#{state}," +
            "schedule_before_hours=#{beforeHour}," +
            "schedule_batch=#{batch}," +
            "schedule_table=#{tableId}," +
            "schedule_start=#{startTime}," +
            "schedule_param=#{param} " +
            "where schedule_id=#{id} " +
            "</script>")
    void updateTimer(TaskTimer timer);

}
