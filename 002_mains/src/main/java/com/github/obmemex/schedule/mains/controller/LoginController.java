/*
 * Serves the login page: login/toLogin returns the templates/login/login view name without reading
 * the request it receives.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.content.ContentController;

import javax.servlet.http.HttpServletRequest;

import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;

@Controller
@RequestMapping("login")
public class LoginController extends ContentController{

    @RequestMapping("toLogin")
    public String toLogin(HttpServletRequest request) throws Exception{
        return "templates/login/login";
    }

}
