package com.example.demo.exception;

/**
 * @description: 业务方法参数校验异常
 */
public class ValidateException extends RuntimeException {
}
