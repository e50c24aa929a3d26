/*
 * Maps task-run records in guiyjz_schedule_task through MyBatis annotations, with one SQL
 * statement per interface method. A run is created whole by insertTask. Its counters (success,
 * error, insert, update, delete, totals, pages, batches) are then changed by separate updates
 * keyed on task_id, and its state and end time by state. The select methods read the columns back
 * under TaskInfo property names, add a derived speed, and filter by schedule, time range,
 * application, state or database.
 */
package com.github.obmemex.schedule.mains.dao;

import com.github.obmemex.schedule.common2.bean.TaskInfo;

import java.util.Date;
import java.util.List;

import org.apache.ibatis.annotations.Delete;
import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

/**
 * Every update matches rows by task_id and returns void, so an unknown id changes no row and the
 * caller is not told.
 */
public interface TaskInfoDao {

    /**
     * The column list and the values list are matched by position, so a new column must be added
     * to both in the same place. Page and batch columns are not written here; taskPageTotal,
     * updatePage, updateBatch and updateCurrentBatch set them later.
     */
    @Insert("insert into guiyjz_schedule_task(task_id,task_schedule,task_state,task_start,task_end,task_total,task_success,task_error,task_previous,task_next,task_type,task_insert,task_update,task_delete,task_real_total)" +
            " values(#{id},#{schedule},#{state},#{start},#{end},#{total},#{success},#{error},#{previous},#{next},#{type},#{insertSuccess},#{updateSuccess},#{deleteSuccess},#{realTotal})")
    void insertTask(TaskInfo info);

    /**
     * The addition happens inside the SQL statement, so concurrent workers reporting on one task
     * do not overwrite each other's counts. A negative num subtracts.
     */
    @Update("update guiyjz_schedule_task set task_success=task_success+#{num} where task_id=#{id}")
    void success(@Param("id") String id, @Param("num") int num);

    /**
     * Works like success, but adds to the error counter. The error filters in dayNowList,
     * dayNowPageList and dayErrorList read this counter.
     */
    @Update("update guiyjz_schedule_task set task_error=task_error+#{num} where task_id=#{id}")
    void error(@Param("id") String id, @Param("num") int num);

    /**
     * Overwrites task_total, while addTotal adds to it. Calling total after addTotal discards the
     * running sum.
     */
    @Update("update guiyjz_schedule_task set task_total=#{num} where task_id=#{id}")
    void total(@Param("id") String id, @Param("num") int num);

    /**
     * Adds to the stored total. For example, a stored total of 100 with num 50 becomes 150.
     */
    @Update("update guiyjz_schedule_task set task_total=task_total+#{num} where task_id=#{id}")
    void addTotal(@Param("id") String id, @Param("num") int num);

    /**
     * Adds to task_real_total, the column that insertTask fills from realTotal.
     */
    @Update("update guiyjz_schedule_task set task_real_total=task_real_total+#{total} where task_id=#{id}")
    void updateRealTotal(@Param("id") String id, @Param("total") int total);

    /**
     * State and end time are written together. Setting a non-null end fixes the speed divisor at
     * task_end minus task_start. A null end makes the selects measure speed up to NOW() again.
     */
    @Update("update guiyjz_schedule_task set task_state=#{state},task_end=#{end} where task_id=#{id}")
    void state(@Param("id") String id, @Param("state") int state, @Param("end") Date end);

    /**
     * Overwrites task_page_total, which the selects return as totalPage.
     */
    @Update("update guiyjz_schedule_task set task_page_total=#{num} where task_id=#{id}")
    void taskPageTotal(@Param("id") String id, @Param("num") int num);

    /**
     * Overwrites task_local_page, which the selects return as localPage.
     */
    @Update("update guiyjz_schedule_task set task_local_page=#{page} where task_id=#{id}")
    void updatePage(@Param("id") String id, @Param("page") int page);

    /**
     * Returns tasks of one schedule whose start is at or after time, newest first. Speed is
     * task_success divided by whole minutes since start, counted to task_end or to NOW() while
     * task_end is null. For example, 150 successes over 60 minutes gives 2.5.
     */
    @Select("select task_id as id,task_schedule as schedule,task_type as type,task_state as state,task_start as start,task_end as end,task_total as total," +
            "task_success as success,task_insert as insertSuccess,task_update as updateSuccess,task_delete as deleteSuccess,task_real_total as realTotal,task_error as error,task_previous as previous,task_next as next,task_local_page as localPage," +
            "task_total_batches as totalBatches,task_current_batch as currentBatch,task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task where task_schedule=#{name} and task_start >= #{time} order by task_start desc")
    List<TaskInfo> list(@Param("name") String name, @Param("time") String time);

    /**
     * Same columns as list, but start is also bounded above by end, and both bounds are inclusive.
     */
    @Select("select task_id as id,task_schedule as schedule,task_type as type,task_state as state,task_start as start,task_end as end,task_total as total," +
            "task_success as success,task_insert as insertSuccess,task_update as updateSuccess,task_delete as deleteSuccess,task_real_total as realTotal,task_error as error,task_previous as previous,task_next as next,task_local_page as localPage," +
            "task_total_batches as totalBatches,task_current_batch as currentBatch,task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task where task_schedule=#{name} and task_start >= #{time} and task_start<=#{end}" +
            "order by task_start desc")
    List<TaskInfo> dayList(@Param("name") String name, @Param("time") String time, @Param("end") String end);

    /**
     * The 1=1 lets every optional clause begin with "and". Clauses apply only as follows:
     * taskstate equal to 'now' keeps task_state 0 rows. A non-empty app filters on schedule_app
     * from the joined schedule, which also drops tasks with no matching schedule row. tasktype
     * equal to 'error' keeps tasks with errors or with no success. time and end are used only when
     * timeFrame is 'day'.
     */
    @Select("<script>select task_id as id,task_schedule as schedule,task_type as type,task_state as state,task_start as start,task_end as end,task_total as total,task_success as success,task_insert as insertSuccess," +
            "task_update as updateSuccess,task_delete as deleteSuccess,task_real_total as realTotal,task_error as error,task_previous as previous,task_next as next,task_local_page as localPage,task_total_batches as totalBatches,task_current_batch as currentBatch,task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task t left join guiyjz_schedule s on s.schedule_name=t.task_schedule where " +
            " 1=1 <if test=\"taskstate=='now'\"> and task_state=0 </if>" +
            "<if test=\"app!='' and app!=null\"> and schedule_app = #{app} </if>" +
            "<if test=\"name!='' and name!=null\"> and task_schedule=#{name} </if>" +
            "<if test=\"tasktype=='error'\"> and (task_error&gt;0  or task_success&lt;1) </if>"+
            "<if test=\"timeFrame=='day'\">and task_start &gt;= #{time} and task_start&lt;=#{end}</if>" +
            "order by task_start desc</script>")
    List<TaskInfo> dayNowList(@Param("app")String app,@Param("name") String name,@Param("timeFrame") String timeFrame,@Param("taskstate") String taskstate,@Param("tasktype") String tasktype, @Param("time") String time, @Param("end") String end);

    /**
     * Uses the same filters as dayNowList. It returns start, end, previous and next as text in
     * year-month-day hours:minutes:seconds form. In limit, page is a row offset rather than a page
     * number: page 20 with size 10 returns rows 21 to 30.
     */
    @Select("<script>select task_id as id,task_schedule as schedule,task_type as type,task_state as state,date_format(task_start,'%Y-%m-%d %T') as start,date_format(task_end,'%Y-%m-%d %T') as end,task_total as total," +
            "task_success as success,task_insert as insertSuccess,task_update as updateSuccess,task_delete as deleteSuccess,task_real_total as realTotal,task_error as error,date_format(task_previous,'%Y-%m-%d %T') as previous,date_format(task_next,'%Y-%m-%d %T') as next,task_local_page as localPage," +
            "task_total_batches as totalBatches,task_current_batch as currentBatch,task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task t left join guiyjz_schedule s on s.schedule_name=t.task_schedule where " +
            " 1=1 <if test=\"taskstate=='now'\"> and task_state=0 </if>" +
            "<if test=\"app!='' and app!=null\"> and schedule_app = #{app} </if>" +
            "<if test=\"name!='' and name!=null\"> and task_schedule=#{name} </if>" +
            "<if test=\"tasktype=='error'\"> and (task_error&gt;0  or task_success&lt;1) </if>"+
            "<if test=\"timeFrame=='day'\">and task_start &gt;= #{time} and task_start&lt;=#{end}</if>" +
            "order by task_start desc limit #{page},#{size}</script> ")
    List<TaskInfo> dayNowPageList(@Param("app")String app,@Param("name") String name,@Param("timeFrame") String timeFrame,@Param("taskstate") String taskstate,@Param("tasktype") String tasktype, @Param("time") String time, @Param("end") String end,@Param("page") int page,@Param("size") int size);


    /**
     * Counts rows under exactly the filters of dayNowPageList, so callers can size the pages. The
     * order by does not change the count.
     */
    @Select("<script>select count(*) from guiyjz_schedule_task t left join guiyjz_schedule s on s.schedule_name=t.task_schedule where " +
            " 1=1 <if test=\"taskstate=='now'\"> and task_state=0 </if>" +
            "<if test=\"app!='' and app!=null\"> and schedule_app = #{app} </if>" +
            "<if test=\"name!='' and name!=null\"> and task_schedule=#{name} </if>" +
            "<if test=\"tasktype=='error'\"> and (task_error&gt;0  or task_success&lt;1) </if>"+
            "<if test=\"timeFrame=='day'\">and task_start &gt;= #{time} and task_start&lt;=#{end}</if>" +
            "order by task_start desc</script>")
    int dayNowPageCount(@Param("app") String app,@Param("name") String name,@Param("timeFrame") String timeFrame,@Param("taskstate") String taskstate,@Param("tasktype") String tasktype, @Param("time") String time, @Param("end") String end);

    /**
     * Has no date bound. It returns every task of the named schedule whose error counter is above
     * zero, newest first.
     */
    @Select("select task_id as id,task_schedule as schedule,task_type as type,task_state as state,task_start as start,task_end as end,task_total as total," +
            "task_success as success,task_insert as insertSuccess,task_update as updateSuccess,task_delete as deleteSuccess,task_real_total as realTotal,task_error as error,task_previous as previous,task_next as next,task_local_page as localPage," +
            "task_total_batches as totalBatches,task_current_batch as currentBatch,task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task where task_schedule=#{name} and task_error>0 order by task_start desc")
    List<TaskInfo> dayErrorList(@Param("name") String name);

    /**
     * The Java names differ from the SQL. batches is bound as day into task_total_batches, and
     * total goes into task_all_total.
     */
    @Update("update guiyjz_schedule_task set task_total_batches=#{day},task_all_total=#{batchTotal},task_target_total=#{target} where task_id=#{id}")
    void updateBatch(@Param("day") long batches, @Param("batchTotal") int total, @Param("id") String id,@Param("target") long target);

    /**
     * Sets the batch number outright, while updateAddCurrentBatch adds to it.
     */
    @Update("update guiyjz_schedule_task set task_current_batch=#{day} where task_id=#{id}")
    void updateCurrentBatch(@Param("day") long batch, @Param("id") String id);

    /**
     * Adds to task_current_batch. For example, a current batch of 3 with batches 2 becomes 5.
     */
    @Update("update guiyjz_schedule_task set task_current_batch=task_current_batch+#{day} where task_id=#{id}")
    void updateAddCurrentBatch(@Param("day") long batches, @Param("id") String id);
    /**
     * With one unannotated parameter, MyBatis binds #{id} to that argument whatever its name.
     */
    @Delete("delete from guiyjz_schedule_task where task_id=#{id}")

    void deleteInfo(String id);

    /**
     * Adds only to task_insert and leaves task_success unchanged, unlike insertSuccess.
     */
    @Update("update guiyjz_schedule_task set task_insert=task_insert+#{num} where task_id=#{id}")
    void insert(@Param("id") String id, @Param("num") int insert);
    /**
     * Adds only to task_update and leaves task_success unchanged, unlike updateSuccess.
     */
    @Update("update guiyjz_schedule_task set task_update=task_update+#{num} where task_id=#{id}")
    void update(@Param("id") String id, @Param("num") int update);

    /**
     * Insert count and success count go up in one statement, so the two stay in step for readers.
     * The success count is passed separately and is not taken from insert.
     */
    @Update("update guiyjz_schedule_task set task_insert=task_insert+#{num},task_success=task_success+#{success} where task_id=#{id}")
    void insertSuccess(@Param("id") String id, @Param("num") int insert,@Param("success") int success);
    /**
     * Same as insertSuccess, but for task_update.
     */
    @Update("update guiyjz_schedule_task set task_update=task_update+#{num},task_success=task_success+#{success} where task_id=#{id}")
    void updateSuccess(@Param("id") String id, @Param("num") int update,@Param("success") int success);

    /**
     * Bumps insert, update and success together in one row update. Note that the insert count
     * binds as num and the update count as upd.
     */
    @Update("update guiyjz_schedule_task set task_update=task_update+#{upd},task_insert=task_insert+#{num},task_success=task_success+#{success} where task_id=#{id}")
    void insertUpdateSuccess(@Param("id") String id, @Param("num") int insert,@Param("upd") int update,@Param("success") int success);

    /**
     * Adds delete to the combined update. The success count is passed in by the caller and is not
     * computed from the other three counts.
     */
    @Update("update guiyjz_schedule_task set task_update=task_update+#{upd},task_insert=task_insert+#{num},task_delete=task_delete+#{del},task_success=task_success+#{success} where task_id=#{id}")
    void insertUpdateDeleteSuccess(@Param("id") String id, @Param("num") int insert,@Param("upd") int update,@Param("del") int delete,@Param("success") int success);

    /**
     * Adds only to task_delete and leaves task_success unchanged.
     */
    @Update("update guiyjz_schedule_task set task_delete=task_delete+#{num} where task_id=#{id}")
    void updateDelete(@Param("id") String id, @Param("num") int delete);


    /**
     * Returns running tasks (task_state 0) for one database. The innermost query finds the ids of
     * tables whose database has db_name equal to dbName. The middle query finds the schedules on
     * those tables, and the outer join keeps tasks of those schedules. The inner alias t names the
     * schedule-table table only inside its own subquery.
     */
    @Select("select t.task_id as id,t.task_schedule as schedule,t.task_type as type,t.task_state as state,t.task_start as start,t.task_end as end,t.task_total as total," +
            "t.task_success as success,t.task_insert as insertSuccess,t.task_update as updateSuccess,t.task_delete as deleteSuccess,t.task_real_total as realTotal,t.task_error as error,t.task_previous as previous,t.task_next as next,t.task_local_page as localPage," +
            "t.task_total_batches as totalBatches,t.task_current_batch as currentBatch,t.task_all_total as batchTotal,task_target_total as targetTotal," +
            "if(task_end is null,task_success/TIMESTAMPDIFF(MINUTE,task_start,NOW()),task_success/TIMESTAMPDIFF(MINUTE,task_start,task_end)) as speed, task_page_total as totalPage from guiyjz_schedule_task t," +
            "(select s.schedule_name,s.schedule_table from guiyjz_schedule s,(select t.table_id from guiyjz_schedule_table t,guiyjz_schedule_db d where t.table_db=d.db_id and d.db_name=#{name}) t where t.table_id=s.schedule_table) s where s.schedule_name=t.task_schedule and t.task_state=0 order by t.task_start desc")
    List<TaskInfo> taskInfo(@Param("name") String dbName);
}
