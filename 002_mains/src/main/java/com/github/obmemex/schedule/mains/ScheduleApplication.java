/*
 * Boots Spring over every com.github.obmemex package, with MyBatis mappers from two packages, and
 * hands the startup of modules to ModuleService once the context is up.
 */
package com.github.obmemex.schedule.mains;

import com.github.obmemex.schedule.common2.service.ModuleService;

import org.mybatis.spring.annotation.MapperScan;
import org.springframework.boot.ApplicationRunner;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;

/**
 * The program's start. Once it runs, the modules left loaded (state 2) are loaded again.
 */
@SpringBootApplication(scanBasePackages = "com.github.obmemex")
@MapperScan({"com.github.obmemex.schedule.mains.dao", "com.github.obmemex.schedule.modules.mapper"})
public class ScheduleApplication {

    public static void main(String[] args) {
        SpringApplication.run(ScheduleApplication.class, args);
    }

    // Spring runs an ApplicationRunner after the context has started, so initModules finds every
    // bean and mapper ready.
    @Bean
    public ApplicationRunner initModules(ModuleService moduleService) {
        return args -> moduleService.initModules();
    }
}
