/*
 * Uniform response body of code, message, success flag and payload, with Lombok-generated
 * accessors.
 */
package com.example.demo.result;

import lombok.Data;

/**
 * @description: 接口统一返回的数据
 */
@Data
public class ResponseData {

    private int code;

    private String message;

    private boolean success;

    private Object data;
}
