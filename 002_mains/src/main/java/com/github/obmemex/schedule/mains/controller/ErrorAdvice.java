/*
 * Applies only to controllers annotated @RestController, so a plain @Controller such as
 * PageController is not covered. The 500 is set as the HTTP status as well as in the body.
 */
package com.github.obmemex.schedule.mains.controller;

import com.github.obmemex.web.beans.ResponseData;

import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseStatus;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.bind.annotation.RestControllerAdvice;

/**
 * A REST handler's failure answers as JSON: code 500 and the exception's message.
 */
@RestControllerAdvice(annotations = RestController.class)
public class ErrorAdvice {

    @ExceptionHandler(Exception.class)
    @ResponseStatus(HttpStatus.INTERNAL_SERVER_ERROR)
    public ResponseData error(Exception e) {
        // When getMessage returns null, null goes out as the message.
        return new ResponseData(HttpStatus.INTERNAL_SERVER_ERROR.value(), e.getMessage(), null);
    }
}
