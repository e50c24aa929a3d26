/*
 * Registers as Spring Boot's ErrorController so that /error renders the /error view, and sends the
 * site root on to page/index.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.content.ContentController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.boot.web.servlet.error.ErrorController;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.servlet.ModelAndView;

@Controller
@RequestMapping("/")
public class DefaultErrorController extends ContentController implements ErrorController{

    @RequestMapping("/error")
    public String error(HttpServletRequest request, ModelAndView modelAndView) {
        return "/error";
    }

    @RequestMapping("/")
    public String main(){
        // The forward: prefix dispatches inside the server, so the browser keeps the root URL
        // while page/index handles the request.
        return "forward:page/index";
    }

    @Override
    public String getErrorPath() {
        return null;
    }


}
