/*
 * Plain holder for one nearby user: identity and avatar fields, gender, role, distance and a
 * latest_time timestamp.
 */
package com.zalleren.appointment.model.entity;

/**
 * 附近的用户
 */

public class NearbyUserInfo {
    public String user_id;
    public String avatar;
    public String nickname;
    public String user_no;
    public int gender;
    public int role_id;
    public double distance;
    public long latest_time;
}
