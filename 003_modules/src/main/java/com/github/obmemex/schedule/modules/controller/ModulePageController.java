/*
 * Maps modulePage/loadmodule, modulePage/modules and modulePage/addschedule to view names under
 * templates/modules. Each handler returns only the name for the view resolver to render and adds
 * no model data.
 */
package com.github.obmemex.schedule.modules.controller;

import com.github.obmemex.web.content.ContentController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping(value = "modulePage")
public class ModulePageController extends ContentController {

    @RequestMapping(value = "loadmodule")
    public String loadModule(){
        return "templates/modules/load";
    }
    @RequestMapping(value = "modules")
    public String modules(){
        return "templates/modules/modules";
    }

    @RequestMapping(value = "addschedule")
    public String moduleschedule(){
        return "templates/modules/addschedule";
    }


}
