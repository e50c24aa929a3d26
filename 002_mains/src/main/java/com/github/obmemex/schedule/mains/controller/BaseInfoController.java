/*
 * Maps two page requests under baseinfo to view names; each handler returns only a template path,
 * such as templates/base/dialect, for the view resolver to render, with no model data.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.content.ContentController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@RequestMapping("baseinfo")
@Controller
public class BaseInfoController extends ContentController {

    @RequestMapping("dialect")
    public String dialect() throws Exception {
        return "templates/base/dialect";
    }

    @RequestMapping("database")
    public String database() throws Exception {
        return "templates/base/database";
    }

}
