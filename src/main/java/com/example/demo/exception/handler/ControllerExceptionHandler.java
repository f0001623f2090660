/*
 * Turns exceptions thrown by controllers in the controller package into ResponseData error bodies
 * built with ResponseUtil.setErrorMsg, after logging each exception with its stack trace. Spring
 * picks the handler whose declared type is closest to the thrown exception, so the Exception
 * handler only gets what no more specific handler matches. Field-validation failures from request
 * bodies and from bound model attributes both go through the private list formatter, which
 * flattens their field errors into one message string.
 */
package com.example.demo.exception.handler;

import com.example.demo.exception.BizException;
import com.example.demo.exception.ValidateException;
import com.example.demo.result.ResponseData;
import com.example.demo.result.ResponseUtil;

import java.io.FileNotFoundException;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.converter.HttpMessageNotReadableException;
import org.springframework.validation.BindException;
import org.springframework.validation.FieldError;
import org.springframework.web.bind.MethodArgumentNotValidException;
import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * @Description: 全局异常处理.
 */
@ControllerAdvice(basePackages = "com.example.demo.controller")
public class ControllerExceptionHandler {

    private static final Logger LOG = LoggerFactory.getLogger(ControllerExceptionHandler.class);

    /**
     * Description: 默认异常捕获并返回.
     */
    @ExceptionHandler(value = Exception.class)
    @ResponseBody
    public  ResponseData exceptionHandler(Exception e) {
        LOG.error("An error has occurred in the system：", e);
        // The client gets a fixed message; the exception's details appear only in the log.
        return new ResponseUtil().setErrorMsg("An error has occurred in the system. Please contact the administrator.");
    }
    @ExceptionHandler(value =FileNotFoundException.class)
    @ResponseBody
    public ResponseData handle(FileNotFoundException e) {
        LOG.error("The result file has not been generated yet:", e);
        return new ResponseUtil().setErrorMsg("he result file is currently being generated. Please try again later.");
    }

    /**
     * @Description: 业务方法参数校验异常.
     */
    @ExceptionHandler(value = ValidateException.class)
    @ResponseBody
    public ResponseData handle(ValidateException e) {
        LOG.error("业务方法参数校验失败：", e);
        return new ResponseUtil().setErrorMsg("验证码错误");
    }


    /**
     * @Description: 不可知的业务异常.
     */
    @ExceptionHandler(value = BizException.class)
    @ResponseBody
    public ResponseData handle(BizException e) {
        LOG.error("业务异常：", e);
        // Unlike the other handlers, this passes the exception's own message to the client, so
        // BizException text must be fit for users to read.
        return new ResponseUtil().setErrorMsg(e.getMessage());
    }


    /**
     * @Description: 客户端请求体JSON格式错误或字段类型不匹配.
     */
    @ExceptionHandler(value = HttpMessageNotReadableException.class)
    @ResponseBody
    public ResponseData handle(HttpMessageNotReadableException e) {
        LOG.error("[客户端请求体JSON格式错误或字段类型不匹配]", e);
        return new ResponseUtil().setErrorMsg("客户端请求体JSON格式错误或字段类型不匹配");
    }

    /**
     * @Description: @NotBlank等注解的实体类做@RequestBody请求体方法参数校验异常
     * 另外： BindException 是 @ModelAttribute注解的方法体参数校验异常
     */
    @ExceptionHandler(value = MethodArgumentNotValidException.class)
    @ResponseBody
    public ResponseData handle(MethodArgumentNotValidException e) {
        LOG.error("[客户端请求体参数校验不通过]", e);
        // Only field errors are collected; object-level errors in the binding result do not appear
        // in the message.
        String errorMsg = handle(e.getBindingResult().getFieldErrors());
        return new ResponseUtil().setErrorMsg("客户端请求体参数校验不通过: " + errorMsg);
    }


    /**
     * @Description: BindException 是 @ModelAttribute注解的方法体参数校验异常.
     */
    @ExceptionHandler(value = BindException.class)
    @ResponseBody
    public ResponseData handle(BindException e) {
        LOG.error("[客户端请求体参数校验不通过]", e);
        String errorMsg = handle(e.getBindingResult().getFieldErrors());
        return new ResponseUtil().setErrorMsg("客户端请求体参数校验不通过: " + errorMsg);
    }


    /**
     * Example: errors on name "must not be blank" and age "must be positive" give "name=[must not
     * be blank]  age=[must be positive]  ", with two trailing spaces. An empty list gives "".
     */
    private String handle(List<FieldError> fieldErrors) {
        StringBuilder sb = new StringBuilder();
        for (FieldError fieldError : fieldErrors) {
            sb.append(fieldError.getField());
            sb.append("=[");
            sb.append(fieldError.getDefaultMessage());
            sb.append("]  ");
        }
        return sb.toString();
    }


}
