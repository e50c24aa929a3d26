/*
 * Reads a page of excel rows whose state is not 0, each with its linked db's name; the left join
 * keeps rows that have no db match, giving a null dbname. total counts the same rows for paging.
 */
package com.github.obmemex.schedule.mains.dao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

public interface ExcelDao {

    @Select("select excel_name,excel_model,d.db_name as dbname,excel_ttn,excel_tpk,excel_tdbcomponent,excel_towner from guiyjz_schedule_excel e left JOIN guiyjz_schedule_db d on d.db_id=e.excel_db where excel_state<>0 limit #{start},#{size}")
    List<Map<String, Object>> excelInfos(@Param("start") int start, @Param("size") int size);

    @Select("select count(*) from guiyjz_schedule_excel where excel_state<>0 ")
    int total();
}
