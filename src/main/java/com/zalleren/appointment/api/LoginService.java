package com.zalleren.appointment.api;

import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;

import d.c.o;
import d.c.t;

/**
 * 登录用API接口
 */

public interface LoginService {
    // 登录
    @o(a = "v1/user/login")
    e.f_2<Messages.LOGIN_USER_OBJ> login(@d.c.a_2 LoginInfo info);

    // 注册
    @o(a = "v1/user/register")
    e.f_2<Messages.LOGIN_USER_OBJ> register(@d.c.a_2 RegisterInfo info);

    // 获取短信验证码
    @d.c.f_2(a = "v1/basic/authcode")
    e.f_2<Messages.LOGIN_BOOL_OBJ> getAuthCode(@t(a = "mobile") String phone,@t(a = "check") boolean isCheck);

    @d.c.f_2(a = "v1/user/login/credential")
    e.f_2<Messages.LOGIN_BOOL_STR> getLoginCredential();

    @o(a = "v1/auth/renew")
    e.f_2<Messages.LOGIN_USER_OBJ> renewAuth(@d.c.a_2 RegisterInfo info);

    // 注册设备
    @o(a = "v1/user/register/device")
    e.f_2<Messages.LOGIN_USER_OBJ> registerDevice();
}
