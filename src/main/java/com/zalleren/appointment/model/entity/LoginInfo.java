/*
 * Holds the mobile number and password for a login, set directly or through the two-argument
 * constructor.
 */
package com.zalleren.appointment.model.entity;

/**
 * 用户登录信息数据
 */

public class LoginInfo {
    public String mobile;
    public String pwd;

    public LoginInfo() {
    }

    public LoginInfo(String mobile, String pwd) {
        this.mobile = mobile;
        this.pwd = pwd;
    }

}
