/*
 * Generic response envelope: request start time, status code, message and typed payload.
 */
package com.belnonor.ciyuanbi.model.bean;

public class AuthResp<T> {

    public long       requestStartTime;
    public int        code;
    public String     message;
    public T data;
}
