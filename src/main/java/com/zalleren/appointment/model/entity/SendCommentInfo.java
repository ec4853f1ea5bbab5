/*
 * Holds a comment to send: target moment, its type, text and destination user; moment_type is 1
 * unless changed.
 */
package com.zalleren.appointment.model.entity;

/**
 * 评论信息数据
 */

public class SendCommentInfo {
    public String moment_id;
    public int moment_type=1; // 作品类型（0 系统，1 用户）
    public String content;
    public String des_user_id;
}
