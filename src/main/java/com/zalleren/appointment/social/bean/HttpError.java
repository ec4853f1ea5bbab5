/*
 * Lists the outcome kinds of a network request, from success to aborted.
 */
package com.zalleren.appointment.social.bean;

public enum HttpError {
    SUCCESS,
    TIMEOUT,
    NETWORK,
    SERVICE,
    CONNECT,
    PARSING,
    UNKNOWN, // 未定义错误
    FAILURE, // 数据加载失败
    ABORTED // 已经取消
}
