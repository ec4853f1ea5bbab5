/*
 * Holds one notification: a general noticeType with finer commentNoticeType and tradeNoticeType
 * codes, the sender's id, avatar and nickname, and the moment or comment it refers to. The string
 * constants name type codes for notices, calls and trades.
 */
package com.zalleren.appointment.model.entity;

/**
 * 通知信息
 */

public class NoticeInfo {

    public static final String TRADE_NOTICE_PAY = "TNT001";             //支付
    public static final String LIVE_TYPE_NOT_ENOUGH_MONEY = "L_KICK";   //余额不足
    public static final String NOTICE_TYPE_PAY = "M_TRADE";             //交易
    public static final String NOTICE_TYPE_VIDEO_CHAT = "NT009";        //视频聊天
    public static final String LIVE_TYPE_CALL = "LNT002";               //来电
    public static final String NOTICE_TYPE_FOLLOW = "U_FOLLOW";         //关注
    public static final String NOTICE_TYPE_LIKE = "M_LIKE";             //点赞
    public static final String NOTICE_TYPE_COMMENT = "U_COMMENT";       //评论
    public static final String NOTICE_TYPE_GIFT_BROADCAST = "G_GIFT";   //广播

    /**
     * An int kept apart from the string type codes above; its values are not defined in this
     * class.
     */
    public int type;
    public long createTime;
    public boolean isRead;

    public String noticeType;
    public String commentNoticeType;
    public String tradeNoticeType;

    public String senderUserId;
    public String senderAvatar;
    public String senderNickName;
    public String content;
    public String cover;
    public String momentId;
    public String commentId;
}
