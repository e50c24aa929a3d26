/*
 * Maps page/index to the view name templates/index. As a @Controller rather than a
 * @RestController, its failures bypass ErrorAdvice.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.content.ContentController;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

/**
 * The home page, where "/" forwards.
 */
@Controller
@RequestMapping("page")
public class PageController extends ContentController {

    @RequestMapping("index")
    public String index() {
        return "templates/index";
    }
}
