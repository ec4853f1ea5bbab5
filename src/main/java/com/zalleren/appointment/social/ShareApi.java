/*
 * Retrofit service for the HTTP calls made by the sharing code. Every method takes its full
 * endpoint through @Url rather than a path relative to a base URL. Each returns an RxJava
 * Observable that issues the request once subscribed. Posting a status comes in two overloads: one
 * sends form-encoded fields, the other sends multipart parts with an extra file part.
 */
package com.zalleren.appointment.social;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.zalleren.appointment.social.bean.SLoginInfo;
import com.zalleren.appointment.social.bean.SShareInfo;
import com.zalleren.appointment.social.bean.WBUrlsInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

import java.util.Map;

/**
 * 分享API
 */
public interface ShareApi {

    /*
     * 获取微博URL信息
     */
    @GET
    Observable<WBUrlsInfo> fetchWbUrls(@Url String url);

    /**
     * Parses the response body into a raw Map, so callers read keys by name instead of through a
     * typed bean.
     */
    @GET
    Observable<Map> fetchShareConfig(@Url String url);

    /**
     * 获取登录信息
     */
    @GET
    Observable<SLoginInfo> fetchLoginInfo(@Url String url);

    /**
     * 发布状态请求接口
     */
    @FormUrlEncoded
    @POST
    Observable<SShareInfo> postStatus(@Url String url, @Field("access_token") String access_token,
                                 @Field("status") String status);

    /**
     * 以multipart方式发布状态
     */
    @Multipart
    @POST
    Observable<SShareInfo> postStatus(@Url String url, @Part("access_token") RequestBody body1,
                                 @Part("status") RequestBody body2, @Part MultipartBody.Part body3);

}
