/*
 * Maps the listener/dbinfo request to the templates/listener/dbinfo view, returning only the
 * template path for the view resolver, with no model data added.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.content.ContentController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("listener")
public class ListenerController extends ContentController {

    @RequestMapping("dbinfo")
    public String dbinfo() throws Exception{
        return "templates/listener/dbinfo";
    }

}
