/*
 * Generic reply envelope that Gson fills. data holds the typed payload, and csrf_token can come
 * alongside it.
 */
package com.valrira.spmd.baseclass;

/**
 * 接口的统一返回：code 为 0 表示成功
 */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private T data;
    private String csrf_token;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public String getCsrf_token() {
        return csrf_token;
    }
}
