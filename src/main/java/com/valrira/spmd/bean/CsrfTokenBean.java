package com.valrira.spmd.bean;

/**
 * 获取 csrf token 的返回数据，token 本身在 BaseResponse 的 csrf_token 里
 */
public class CsrfTokenBean {
}
