package com.zalleren.appointment.model.entity;

import com.google.gson.annotations.SerializedName;

/**
 * @description 评论列表
 **/

public class CommentInfo {
    /* 评论ID*/
    @SerializedName(value = "comment_id", alternate = {"id"})
    public String comment_id;
    /*用户ID*/
    public String user_id;
    /*约陪id*/
    public String moment_id;
    /*评论时间*/
    public long create_time;

    /*回复对象id*/
    public String des_user_id;
    /*回复对象昵称*/
    public String des_nickname;

    /*用户头像*/
    public String avatar;
    /*用户昵称*/
    public String nickname;
    /*评论内容*/
    public String content;
    /*约聊时间*/
    public long target_time;
    /* 性别 */
    public int gender;
    /* 身份认证类型 0 未认证 1 已认证 */
    public int identified;
    /* 身份权限等级  */
    public int level;

    public int role_id;

}
