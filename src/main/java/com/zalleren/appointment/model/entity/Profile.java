/*
 * Plain holder for profile data: nickname, sex as an int and birthday timestamp, set directly or
 * through the constructor.
 */
package com.zalleren.appointment.model.entity;

/**
 * 用户资料
 */

public class Profile {
    public String nickName;
    public int sex;
    public long birthday; // 时间戳

    public Profile() {
    }

    public Profile(String nickName, int sex, long birthday) {
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
    }
}
