/*
 * Holds one floating gift notice: its text and type fields plus an Attach naming the gift, the
 * giver and the receiver.
 */
package com.zalleren.appointment.model.entity;

/**
 * @description 礼物飘屏消息
 **/

public class BulletInfo {

    public boolean offline;
    public Attach attach;
    public String noticeType;
    public String content;
    public String noticeTemplateType;


    public static class Attach {
        public GiftInfo gift;
        public UserInfo user; //赠送人
        public UserInfo desUser; //被赠送人
    }
}
