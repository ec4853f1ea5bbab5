/*
 * Declares the login service's endpoints, served through ApiClient's login Retrofit client, so
 * requests keep their login host. HeaderInterceptor passes each request's path to the User-Agent
 * builder. Request bodies are Gson-serialized JSON, and replies decode into Messages login
 * wrappers.
 */
package com.belnonor.ciyuanbi.api;

import com.zalleren.appointment.model.entity.LoginInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.RegisterInfo;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

public interface LoginApi {

    @POST("v1/user/login")
    Observable<Messages.LOGIN_USER_OBJ> login(@Body LoginInfo loginInfo);

    @GET("v1/basic/authcode")
    Observable<Messages.LOGIN_BOOL_OBJ> getAuthCode(
            @Query("mobile") String mobile, @Query("check") boolean check);

    /**
     * Takes no arguments; the request still carries the userId and User-Agent headers that
     * HeaderInterceptor adds.
     */
    @GET("v1/user/login/credential")
    Observable<Messages.LOGIN_BOOL_STR> loginWithCredential();

    @POST("v1/user/register")
    Observable<Messages.LOGIN_USER_OBJ> register(
            @Body RegisterInfo registerInfo);

    @POST("v1/user/register/device")
    Observable<Messages.LOGIN_USER_OBJ> registerDevice();

    @POST("v1/auth/renew")
    Observable<Messages.LOGIN_USER_OBJ> renewAuth(
            @Body RegisterInfo registerInfo);

}
