import com.alibaba.fastjson.JSON;
import com.github.obmemex.schedule.common2.bean.TimerParam;
import com.github.obmemex.schedule.common2.service.FileTaskBeanService;
import com.github.obmemex.schedule.common2.service.TaskInfoService;
import com.github.obmemex.schedule.mains.ScheduleApplication;
import com.github.obmemex.schedule.mains.dao.TaskInfoDao;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.springframework.boot.SpringApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * README example "Excel import": {@code ExcelImport <table id> <file>} starts the program's context,
 * imports the first sheet of the .xlsx or .xls file into the table's target once through
 * FileTaskBeanService, and prints the task row.
 */
public class ExcelImport {

    public static void main(String[] args) throws Exception {
        ConfigurableApplicationContext context = SpringApplication.run(ScheduleApplication.class,
                "--server.port=0", "--logging.level.root=warn", "--spring.main.banner-mode=off");
        try {
            TimerParam param = new TimerParam();
            param.getOtherParam().put("file", args[1]);
            String name = "excel-" + args[0];
            String start = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
            FileTaskBeanService task = new FileTaskBeanService("SYNC", args[0], name, 100, param,
                    context.getBean("taskInfoService", TaskInfoService.class));
            task.createModel().exeJob(null, new Date());
            System.out.println(JSON.toJSONString(context.getBean(TaskInfoDao.class).list(name, start).get(0)));
        } finally {
            context.close();
        }
    }
}
