package com.zalleren.appointment.model.entity;

/**
 * @description 聊天邀请结构
 **/

public class CallInfoBean {
    /**
     * 调用方id
     */
    public String userId;
    /**
     * 被邀请方id
     */
    public String targetUserId;

    /**
     * 声网检测 调用方 key
     */
    public String channelKey;

    /**
     * 声网检测 接收方 key
     */
    public String targetChannelKey;
    /**
     * 声网调用方channelName
     */
    public String channelName;

}
