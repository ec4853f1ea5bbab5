/*
 * Bundles a user's id and nickname with the images and video sent for verification.
 */
package com.zalleren.appointment.model.entity;

/**
 * 认证提交内容
 */

public class VerifyBean {
    public String user_id;
    public String nickname;
    public ImageBean images;
    public VideoBean video;
}
