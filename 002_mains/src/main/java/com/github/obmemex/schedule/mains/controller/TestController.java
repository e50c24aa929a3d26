/*
 * Debug endpoint mainstest/test: through ServletUtil it prints the request headers, a separator
 * line on standard output, then the request parameters, and it answers with an empty success.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.beans.ResponseData;
import com.github.obmemex.web.content.ClientContent;
import com.github.obmemex.web.util.ServletUtil;

import javax.servlet.http.HttpServletRequest;

import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * The explicit bean name keeps this class from taking the default name testController.
 */
@RestController("mainsTestController")
@RequestMapping("mainstest")
public class TestController extends ClientContent {

    @RequestMapping("test")
    public ResponseData test(HttpServletRequest request){

        ServletUtil.printlnHeader(request);

        System.out.println("-----------------");
        ServletUtil.printlnRequestParams(request);
        return rdSuccess();
    }

}
