package com.zalleren.appointment.model.entity;

/**
 * @description 绑定手机
 **/

public class BindMobileBody {
    /*手机号*/
    public String mobile;
    /*验证码*/
    public String code;
    /*密码*/
    public String pwd;
}
