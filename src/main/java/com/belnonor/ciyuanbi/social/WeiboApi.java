/*
 * Retrofit declarations for the Weibo calls; each method takes its complete URL through @Url and
 * returns an RxJava Observable of the parsed response.
 */
package com.belnonor.ciyuanbi.social;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import com.belnonor.ciyuanbi.social.bean.SLoginInfo;
import com.belnonor.ciyuanbi.social.bean.SShareInfo;
import com.belnonor.ciyuanbi.social.bean.WBUrlsInfo;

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
 * 新浪微博Api接口
 */
public interface WeiboApi {

    @GET
    Observable<WBUrlsInfo> getWeiboUrls(@Url String url);

    /**
     * Text-only status, sent as a form with the token and the status text.
     */
    @FormUrlEncoded
    @POST
    Observable<SShareInfo> postStatusForm(@Url String url, @Field("access_token") String token, @Field("status") String status);

    /**
     * Status with a picture: token and text go as parts beside the picture part in one multipart
     * request.
     */
    @Multipart
    @POST
    Observable<SShareInfo> postStatusMultipart(@Url String url, @Part("access_token") RequestBody token, @Part("status") RequestBody status, @Part MultipartBody.Part pic);

    /**
     * Returns the response as an untyped Map rather than a bean.
     */
    @GET
    Observable<Map> getUserInfoMap(@Url String url);

    @GET
    Observable<SLoginInfo> getLoginInfo(@Url String url);

}
