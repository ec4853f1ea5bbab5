/*
 * Declares the account endpoints. NetworkManager builds this service on the login Retrofit, whose
 * https auth host the host-switch interceptor leaves alone and whose path the header interceptor
 * adds to the User-Agent.
 */
package com.zalleren.appointment.api;

import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * 登录用API接口
 */

public interface LoginService {
    // 登录
    @POST("v1/user/login")
    Observable<Messages.LOGIN_USER_OBJ> login(@Body LoginInfo info);

    // 注册
    @POST("v1/user/register")
    Observable<Messages.LOGIN_USER_OBJ> register(@Body RegisterInfo info);

    // 获取短信验证码
    @GET("v1/basic/authcode")
    Observable<Messages.LOGIN_BOOL_OBJ> getAuthCode(@Query("mobile") String phone,@Query("check") boolean isCheck);

    /**
     * Takes no arguments, so the request carries only the headers added by HeaderInterceptor.
     */
    @GET("v1/user/login/credential")
    Observable<Messages.LOGIN_BOOL_STR> getLoginCredential();

    /**
     * Reuses RegisterInfo as its JSON body and answers with the same user wrapper as login.
     */
    @POST("v1/auth/renew")
    Observable<Messages.LOGIN_USER_OBJ> renewAuth(@Body RegisterInfo info);

    // 注册设备
    @POST("v1/user/register/device")
    Observable<Messages.LOGIN_USER_OBJ> registerDevice();
}
