package com.zalleren.appointment.model.entity;

/**
 * @description 提现数据
 **/

public class CashBean {
    /*金额*/
    public long amount;
    /*账号姓名*/
    public String account_name;
    /*账号全称*/
    public String account_address;
    /*账号编号*/
    public String account_id;
    /*账号类型**/
    public int account_type;

    /**
     * Values for account_type: ALIPAY is 0 and BANK_CARD is 1.
     */
    public static final int ALIPAY = 0;
    public static final int BANK_CARD = 1;

    public String content; //描述
}
