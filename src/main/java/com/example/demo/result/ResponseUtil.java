/*
 * Builds ResponseData bodies: success results carry code 200, success true, a message and the
 * payload, while errors carry code 500, success false, the message and no data.
 */
package com.example.demo.result;

/**
 * @description: 构造统一返回数据的工具类
 */
public class ResponseUtil<T> {

    public ResponseData setData(T t) {
        return setData(t, "success");
    }

    public ResponseData setData(T t, String message) {
        ResponseData data = new ResponseData();
        data.setCode(200);
        data.setSuccess(true);
        data.setMessage(message);
        data.setData(t);
        return data;
    }

    public ResponseData setErrorMsg(String message) {
        ResponseData data = new ResponseData();
        data.setCode(500);
        data.setSuccess(false);
        data.setMessage(message);
        return data;
    }
}
