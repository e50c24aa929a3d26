/*
 * MyBatis mapper over the exception table. It inserts rows, lists and counts them page by page,
 * and sets their state one or many at a time. It also joins each exception through its task to the
 * owning schedule, so callers get the job settings together with the stored data. Each count
 * method uses the same filters as the list method it pairs with.
 */
package com.github.obmemex.schedule.mains.dao;

import com.alibaba.fastjson.JSONObject;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface ExceptionDao {

    @Insert("insert into guiyjz_schedule_exception(exception_id,exception_data,exception_message,exception_task,exception_time)" +
            " values(#{id},#{data},#{message},#{task},#{date})")
    void saveException(@Param("id") String id, @Param("task")String task, @Param("message")String message, @Param("data")String data, @Param("date")Date date);

    /**
     * limit start,size takes a zero-based offset: start 20 with size 10 returns the 21st to 30th
     * newest rows.
     */
    @Select("select * from guiyjz_schedule_exception where exception_type=#{type} and exception_task=#{task} order by exception_time desc limit #{start},#{size}")
    List<Map<String, Object>> list(@Param("task")String task, @Param("type")String type, @Param("start") int start, @Param("size") int size);

    /**
     * where 1=1 lets each optional clause begin with and; a null or empty type or task drops that
     * filter, so with both empty every exception is listed.
     */
    @Select("<script>select * from guiyjz_schedule_exception where 1=1 " +
            "<if test=\"type!=null and type!=''\">and exception_type=#{type} </if>" +
            "<if test=\"task!=null and task!=''\">and exception_task=#{task} </if>" +
            "order by exception_time desc limit #{start},#{size} </script>")
    List<Map<String, Object>> allException(@Param("task")String task, @Param("type")String type, @Param("start") int start, @Param("size") int size);

    @Update("update guiyjz_schedule_exception set exception_state=#{i} where exception_id=#{id}")
    void updateState(@Param("id")String id, @Param("i") int state);

    /**
     * The foreach emits one placeholder per element and reads each JSONObject's eid key: two items
     * give in (?,?).
     */
    @Update("<script>update guiyjz_schedule_exception set exception_state=#{i} " +
            "where exception_id in" +
            "<foreach collection=\"data\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">" +
            "#{item.eid}" +
            "</foreach>" +
            "</script>")
    void updateStates(@Param("data") List<JSONObject> data, @Param("i") int state);

    /**
     * Joins schedule to task by schedule name and task to exception by task id; the aliases become
     * JSONObject keys, and more than one matching row makes MyBatis fail the call.
     */
    @Select("select s.schedule_bean as bean,s.schedule_batch as batch,s.schedule_name as name," +
            "s.schedule_type as jobType,s.schedule_table as tableId,s.schedule_param as param,e.exception_data as data" +
            " from guiyjz_schedule s " +
            "left join guiyjz_schedule_task t on t.task_schedule=s.schedule_name " +
            "left join guiyjz_schedule_exception e on e.exception_task=t.task_id" +
            " where exception_id=#{id}")
    JSONObject selectBean(@Param("id") String id);

    /**
     * Works like selectBean but for many ids, keeps only DATA exceptions, and adds each row's eid.
     */
    @Select("<script>select s.schedule_bean as bean,s.schedule_batch as batch," +
            "s.schedule_table as tableID,s.schedule_type as jobType,s.schedule_param as param," +
            "s.schedule_name as name,e.exception_data as data, e.exception_id as eid" +
            " from guiyjz_schedule s left join guiyjz_schedule_task t on t.task_schedule=s.schedule_name " +
            "left join guiyjz_schedule_exception e on e.exception_task=t.task_id where exception_type='DATA' " +
            "and exception_id in <foreach collection=\"ids\" index=\"index\" item=\"item\" open=\"(\" separator=\",\" close=\")\">#{item}</foreach></script>")
    List<JSONObject> selectBeans(@Param("ids") String[] ids);

    /**
     * Returns every DATA exception of one task, newest first, with no paging; the comma joins drop
     * exceptions whose task or schedule row is missing.
     */
    @Select("select s.schedule_bean as bean,s.schedule_batch as batch,s.schedule_name as name,s.schedule_table as tableID," +
            "e.exception_data as data, e.exception_id as eid, s.schedule_type as jobType,s.schedule_param as param" +
            "  from guiyjz_schedule_exception e,guiyjz_schedule_task t,  guiyjz_schedule s  " +
            "where t.task_schedule=s.schedule_name and e.exception_task=t.task_id " +
            " and exception_task=#{task} and exception_type='DATA' order by exception_time desc")
    List<JSONObject> listJson(@Param("task")String task);

    @Select("select count(exception_id) from guiyjz_schedule_exception where exception_task=#{task} and exception_type=#{type}")
    int total(@Param("task")String task, @Param("type")String type);

    @Select("<script>select count(exception_id) from guiyjz_schedule_exception where 1=1 " +
            "<if test=\"type!=null and type!=''\">and exception_type=#{type} </if>" +
            "<if test=\"task!=null and task!=''\">and exception_task=#{task} </if>" +
            "</script>")
    int allTotal(@Param("task")String task, @Param("type")String type);

}
