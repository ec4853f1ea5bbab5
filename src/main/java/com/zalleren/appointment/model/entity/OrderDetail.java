package com.zalleren.appointment.model.entity;

/**
 * 交易详情
 */
public class OrderDetail {
    public String  product_id;          // 产品ID
    public String  trade_no;            // 交易ID
    public String  pay_account_id;      // 付款账户ID
    public String  pay_account_name;    // 付款账户名称
    public String  in_account_id;       // 入账账户ID(收款人)
    /**
     * The amount is a whole number in a long. No unit conversion happens here.
     */
    public long   total_fee;           // 订单总金额
    public int     pay_style;           // 交易类型
    public String  trade_title;         // 交易标题
    public String  style_desc;          // 交易类型描述
    public long   publish_time;        // 发布时间
    /**
     * Stored separately from total_fee. Nothing in this class derives one from the other.
     */
    public long fee_reward;//手续费（实际收入）
    public long target_time;
}
