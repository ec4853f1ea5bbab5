package com.belnonor.ciyuanbi.social.bean;

/**
 * Outcome kinds for an HTTP request, one value per failure category.
 */
public enum HttpError {
    SUCCESS,        // 请求成功
    TIMEOUT,        // 请求超时
    NETWORK,        // 网络错误
    SERVICE,        // 服务错误
    CONNECT,        // 连接错误
    PARSING,        // 响应解析错误
    UNKNOWN,        // 未知错误
    FAILURE,        // 请求错误
    ABORTED         // 请求被中断
}
