package com.zalleren.appointment.model.entity;

/**
 * 用户注册信息数据
 */

public class RegisterInfo {

    /**
     * Fields are set directly. Nothing here checks their format or whether they are empty.
     */
    public String mobile; // 手机号
    public String pwd; // 密码
    public String code; // 验证码
}
