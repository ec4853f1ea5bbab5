/*
 * Plain holder for one chat rating: rater, star level as a string, text and two timestamps.
 */
package com.zalleren.appointment.model.entity;

/**
 * 聊天内容评价
 */

public class LiveEvaluateInfo {

    public String evaluate_id;
    public UserInfo user_info;
    public String star_level;
    public String content;
    public long create_time;
    public long target_time;
}
