/*
 * Describes one payment: how it is paid (pay_type), what it pays for (pay_style), the total in
 * beans, and the users and moment involved.
 */
package com.zalleren.appointment.model.entity;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 支付信息
 */

public class PayInfo {

    public static final int TYPE_WX = 1; // 微信
    public static final int TYPE_ALI = 2; // 支付宝
    public static final int TYPE_BEAN = 3;// 余额

    /**
     * PayType and PayStyle have source retention and no members, so they are gone after
     * compilation and do not restrict any int at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface PayType {
    }

    public static final int STYLE_MOMENT = 1;//作品
    public static final int STYLE_TIPS = 2;//打赏
    public static final int STYLE_CASH = 3;
    public static final int STYLE_VIDEO_GIFT = 4;//视频礼物
    public static final int STYLE_VIDEO_NORMAL = 5;
    public static final int STYLE_RECHARGE = 6;//充值
    public static final int STYLE_VIRCHARGE=7;
    public static final int STYLE_VIRACTIVE=8;
    public static final int STYLE_REFUND=98;
    public static final int STYLE_REWARD = 99;//赏金作品答案

    @Retention(RetentionPolicy.SOURCE)
    public @interface PayStyle {
    }

    public int pay_style; // 交易类型
    /**
     * Expected to be TYPE_WX, TYPE_ALI or TYPE_BEAN.
     */
    public int pay_type; // 1微信 2支付宝 3余额

    public long total_fee; // 总费用(豆)

    public String user_id; // 用户ID
    public String des_user_id; // 目标用户ID
    public String moment_id; // 动态id
    public String content; // 文案
}
