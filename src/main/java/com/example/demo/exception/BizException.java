/*
 * Unchecked exception carrying a business failure message, for example a failed save in FileUtils.
 */
package com.example.demo.exception;

/**
 * @description: 业务异常
 */
public class BizException extends RuntimeException {

    public BizException(String message) {
        super(message);
    }
}
