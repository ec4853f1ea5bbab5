/*
 * Carries the comment, moment and user ids plus a status for deleting a comment.
 */
package com.zalleren.appointment.model.entity;

/**
 * @description 删除评论
 **/

public class DelCommentBean {
    public String comment_id;

    public String moment_id;

    public String user_id;

    public String des_user_id;

    public int status;


}
