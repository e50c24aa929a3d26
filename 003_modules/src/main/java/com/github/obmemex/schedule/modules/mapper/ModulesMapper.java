/*
 * MyBatis mapper for the guiyjz_schedule_modules table that aliases each column to a Module
 * property, for example module_dir to module. ModuleServiceImpl writes rows with save and update,
 * pages them with modules and modulesCount using the same optional filters, and reads state-2 rows
 * through selectLoad when it reloads modules.
 */
package com.github.obmemex.schedule.modules.mapper;

import com.github.obmemex.schedule.beans.Module;

import java.util.List;

import org.apache.ibatis.annotations.Insert;
import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;
import org.apache.ibatis.annotations.Update;

public interface ModulesMapper {

    /**
     * where 1=1 lets each optional condition begin with and, and a null or empty module or state
     * drops its filter. limit start,size takes a row offset and then a row count, so start 20 with
     * size 10 returns rows 21 to 30 of the newest-first order.
     */
    @Select("<script>select module_name as name,module_id as id,module_version as version,module_dir as module," +
            "module_state as state,module_time as time,module_packages as packages,module_path as path  from guiyjz_schedule_modules" +
            "  where 1=1 " +
            "<if test=\"module!=null and module !=''\"> and module_dir=#{module}</if>" +
            "<if test=\"state!=null and state!=''\"> and module_state=#{state} </if> " +
            "  order by module_time desc " +
            " limit #{start},#{size}</script>")
    List<Module> modules(@Param("module") String module,@Param("state")String state,@Param("start") int start,@Param("size")int size);

    @Select("<script>select count(*) from guiyjz_schedule_modules where 1=1 " +
            "<if test=\"module!=null and module !=''\"> and module_dir=#{module}</if>" +
            "<if test=\"state!=null and state!=''\"> and module_state=#{state}</if></script>")
    int modulesCount(@Param("module") String module,@Param("state")String state);

    @Insert("insert into guiyjz_schedule_modules(module_name,module_id,module_version,module_path,module_dir,module_state,module_time,module_packages) " +
            "values(#{name},#{id},#{version},#{path},#{module},1,now(),#{packages})")
    void save(@Param("name")String name,@Param("id")String id,@Param("module")String module,@Param("version")String version,@Param("packages")String packages,@Param("path")String path);

    @Select("select module_name as name,module_id as id,module_version as version,module_dir as module," +
            "module_state as state,module_time as time,module_packages as packages,module_path as path from guiyjz_schedule_modules where module_id=#{id}")
    Module getModule(@Param("id")String id);

    /**
     * Only the state column changes, and an id with no matching row updates nothing without
     * raising an error.
     */
    @Update("update guiyjz_schedule_modules set module_state=#{state} where module_id=#{id}")
    void update(@Param("id") String id,@Param("state") int state);

    /**
     * State 2 is what loadModule writes after a successful load, so this returns the modules that
     * were running, newest first.
     */
    @Select("select module_name as name,module_id as id,module_version as version,module_dir as module," +
            "module_state as state,module_time as time,module_packages as packages,module_path as path from guiyjz_schedule_modules where module_state=2 order by module_time desc")
    List<Module> selectLoad();

    /**
     * Module directory values, each once, newest upload first.
     */
    @Select("select module_dir as module from guiyjz_schedule_modules group by module_dir order by max(module_time) desc")
    List<String> selectGroup();
}
