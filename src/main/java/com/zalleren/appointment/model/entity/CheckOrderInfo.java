/*
 * Builds an order-payment query whose setters each return this, so price, pay_style, out_trade_no,
 * user_id and moment_id can be chained in one expression.
 */
package com.zalleren.appointment.model.entity;

// 查询清单
public class CheckOrderInfo {
    /*订单支付价格*/
    public long price;
    /*
     *0       微信支付(h5, app)
     *1		支付宝支付(h5, app)
     *2		苹果支付(app)
     */
    public int pay_style;
    /*商户支付订单号*/
    public String out_trade_no;

    public String user_id;

    public String moment_id;

    public CheckOrderInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public CheckOrderInfo setMoment_id(String moment_id) {
        this.moment_id = moment_id;
        return this;
    }

    public CheckOrderInfo setPrice(long price) {
        this.price = price;
        return this;
    }

    /**
     * Expects 0, 1 or 2 per the table above; the setter stores any int without checking it.
     */
    public CheckOrderInfo setPay_style(int pay_style) {
        this.pay_style = pay_style;
        return this;
    }


    public CheckOrderInfo setOut_trade_no(String out_trade_no) {
        this.out_trade_no = out_trade_no;
        return this;
    }
}
