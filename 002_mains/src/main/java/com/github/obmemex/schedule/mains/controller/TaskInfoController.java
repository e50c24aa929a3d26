package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.schedule.common2.service.TaskInfoService;
import com.github.obmemex.web.content.ClientContent;

import javax.annotation.Resource;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("taskinfo")
public class TaskInfoController extends ClientContent {

    @Resource(name = "taskInfoService")
    private TaskInfoService taskInfoService;

}
