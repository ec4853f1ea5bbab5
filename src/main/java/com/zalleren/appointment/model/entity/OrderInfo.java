package com.zalleren.appointment.model.entity;

/**
 * 订单信息
 */

public class OrderInfo {
    public String partnerid; // 商户id
    public String prepayid; // 交易id
    public String noncestr; // 随机字符串
    /**
     * Kept as a String exactly as received, not parsed as a number.
     */
    public String timestamp; // 时间戳
    public String sign;
    public String outTradeNo;//本地id 用于支付宝判断
}
