/*
 * Declares backend HTTP endpoints as a Retrofit interface, with each method binding one verb and
 * relative path to an rx Observable of a Messages response type. GET methods pass their arguments
 * as query parameters. POST methods send one @Body bean or map through the converter set on the
 * Retrofit instance. Calling a method only builds the Observable, and the request runs when a
 * caller subscribes, so the caller picks the scheduler and handles the result.
 */
package com.belnonor.ciyuanbi.api;

import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.zalleren.appointment.model.entity.BindMobileBody;
import com.zalleren.appointment.model.entity.CashBean;
import com.zalleren.appointment.model.entity.DelCommentBean;
import com.zalleren.appointment.model.entity.EventCollection;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PayInfo;
import com.zalleren.appointment.model.entity.ReportInfo;
import com.zalleren.appointment.model.entity.SendCommentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.entity.VerifyBean;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import rx.Observable;

import java.util.Map;

public interface ApiService2
{

    /**
     * Retrofit writes the boolean as the text true or false in the query string, and leaves out
     * the mobile parameter when it is null.
     */
    @GET("v1/user/mobile/code")
    Observable<Messages.BOOL_OBJ> getMobileCode(
            @Query("mobile")
                    String mobile,
            @Query("check")
                    boolean exists
    );

    /**
     * verifyMobile and bindMobile take the same BindMobileBody type but post to different paths
     * and API versions.
     */
    @POST("v2/user/mobile/verify")
    Observable<Messages.BOOL_OBJ> verifyMobile(@Body BindMobileBody verifyBean);

    @POST("v1/user/mobile/bind")
    Observable<Messages.BOOL_OBJ> bindMobile(@Body BindMobileBody bindBean);

    @GET("v1/auth/token")
    Observable<Messages.ALI_TOKEN_OBJ> getAliToken();

    @POST("v1/user/auth/freedom")
    Observable<Messages.BOOL_OBJ> submitFreedomAuth(@Body VerifyBean verifyBean);

    @GET("v1/domain/info")
    Observable<Messages.DOMAIN_OBJ> getDomainInfo();

    /**
     * The leading slash makes Retrofit resolve this path against the host root of the base URL, so
     * any path segment in the base URL is dropped, unlike every other endpoint here.
     */
    @POST("/v1/log/submit")
    Observable<Messages.LOGIN_BOOL_OBJ> submitLog(@Body EventCollection collection);

    @POST("v1/user/follow")
    Observable<Messages.BOOL_OBJ> followUser(@Body UserInfo info);

    @POST("v1/user/unfollow")
    Observable<Messages.BOOL_OBJ> unfollowUser(@Body UserInfo info);

    @POST("v1/user/cash")
    Observable<Messages.BOOL_OBJ> withdrawCash(@Body CashBean cash);

    /**
     * The map is the entire request body, so its keys become the top-level fields of the
     * serialized body rather than query parameters.
     */
    @POST("v1/user/exist/nickname")
    Observable<Messages.BOOL_OBJ> checkNicknameExists(@Body Map<String, String> map);

    @POST("v1/user/info/update")
    Observable<Messages.BOOL_OBJ> updateUserInfo(@Body UserInfo info);

    /**
     * A null userId is left out of the URL by Retrofit instead of being sent as an empty value.
     */
    @GET("v1/user/info/id")
    Observable<Messages.USER_OBJ> getUserInfoById(@Query("userId") String userId);

    @GET("v1/user/info")
    Observable<Messages.USER_OBJ> getUserInfo();

    @GET("v1/version")
    Observable<Messages.VER_OBJ> getVersion();

    @GET("v1/user/search/no")
    Observable<Messages.USERS_OBJ> searchUserByNo(@Query("userNo") String userNo);

    @GET("v1/im/user/token")
    Observable<Messages.STR_OBJ> getImToken();

    @POST("v2/tipoff/done")
    Observable<Messages.BOOL_OBJ> submitReport(@Body ReportInfo reportInfo);

    @GET("v2/tipoff/pre")
    Observable<Messages.REPORT_OBJ> getReportPre(@Query("userId") String userId);

    @GET("v2/user/cash/able")
    Observable<Messages.BOOL_OBJ> getCashAble();

    @POST("v1/comment/post")
    Observable<Messages.COMMENT_OBJ> postComment(@Body SendCommentInfo sendCommentInfo);

    @POST("v1/comment/del")
    Observable<Messages.BOOL_OBJ> deleteComment(@Body DelCommentBean delBean);

    @POST("v2/notice/report")
    Observable<Messages.BOOL_OBJ> reportNotice(@Body Map<String, Object> map);

    @POST("v1/moment/publish")
    Observable<Messages.BOOL_OBJ> publishMoment(@Body MomentInfo momentInfo);

    /**
     * A primitive int cannot be null, so status is always present in the query string.
     */
    @GET("v1/moment/post/able")
    Observable<Messages.FORBID_OBJ> getMomentPostAble(@Query("status") int status);

    @POST("v2/user/live/black")
    Observable<Messages.BOOL_OBJ> setLiveBlack(@Body Map<String, String> body);

    /**
     * The Integer-valued map lets numeric fields reach the serialized body as numbers rather than
     * strings.
     */
    @POST("v2/call/random/count/add")
    Observable<Messages.BOOL_OBJ> addRandomCallCount(@Body Map<String, Integer> map);

    @POST("v2/pay/vir/deal")
    Observable<Messages.BOOL_OBJ> submitVirtualDeal(@Body PayInfo payInfo);

    @POST("v2/userlabel/save")
    Observable<Messages.BOOL_OBJ> saveUserLabel(@Body Map<String, Object> map);

    @POST("v2/comment/evaluate")
    Observable<Messages.BOOL_OBJ> evaluateComment(@Body Map<String, Object> map);

    /**
     * since and pageSize are primitives and always sent, while a null userId or slipType is
     * dropped from the URL. For example, since 0, userId null, slipType next and pageSize 20
     * yields since=0&slipType=next&pageSize=20.
     */
    @GET("v2/comment/evaluations")
    Observable<Messages.EVALUATION_OBJ> getEvaluations(
            @Query("since")
                    long since,
            @Query("userId")
                    String userId,
            @Query("slipType")
                    String slipType,
            @Query("pageSize")
                    int pageSize
    );

    @GET("v3/wallpaper/upload/qiniu/token")
    Observable<Messages.STR_OBJ> getQiniuToken();

    @POST("v3/wallpaper/user/upload")
    Observable<Messages.BOOL_OBJ> uploadWallpaper(@Body WpPubBean wpPubBean);

    @GET("v3/wallpaper/userself")
    Observable<Messages.BZ_FEEDS> getUserSelfWallpapers(
            @Query("pageSize")
                    int pageSize,
            @Query("since")
                    long since,
            @Query("slipType")
                    String slipType
    );

    @GET("v3/wallpaper/user")
    Observable<Messages.
            BZ_FEEDS> getUserWallpapers(
            @Query("pageSize")
                    int pageSize,
            @Query("since")
                    long since,
            @Query("slipType")
                    String slipType,
            @Query("userId")
                    String userId
    );

    /**
     * Shares the SKILLS_OBJ response with getSkills2, which sends no query at all, whereas this
     * variant adds userId.
     */
    @GET("v3/appoint/user/skills/id")
    Observable<Messages.SKILLS_OBJ> getSkillsById2(@Query("userId") String userId);

    @GET("v3/appoint/user/skills")
    Observable<Messages.SKILLS_OBJ> getSkills2();

    @POST("v3/appoint/user/skill/apply")
    Observable<Messages.BOOL_OBJ> applySkill(@Body Map<String, String> map);

    /**
     * These order endpoints all post a string-to-string map and receive STR_OBJ, so the map's keys
     * must match what each server path expects, since the interface types check nothing about
     * them.
     */
    @POST("v3/appoint/user/order/back")
    Observable<Messages.STR_OBJ> orderBack(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/create")
    Observable<Messages.STR_OBJ> createOrder(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/cannel")
    Observable<Messages.STR_OBJ> cancelOrder(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/reject")
    Observable<Messages.STR_OBJ> rejectOrder2(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/confirm")
    Observable<Messages.STR_OBJ> confirmOrder2(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/back/apply")
    Observable<Messages.STR_OBJ> applyOrderBack(@Body Map<String, String> map);

    @POST("v3/appoint/user/order/finish")
    Observable<Messages.STR_OBJ> finishOrder2(@Body Map<String, String> map);

    /**
     * Liking a wallpaper uses GET with an id query, while the moment like and unlike endpoints
     * below POST a map body.
     */
    @GET("v3/wallpaper/like")
    Observable<Messages.BOOL_OBJ> likeWallpaper(@Query("id") String wpId);

    @POST("v1/moment/like")
    Observable<Messages.BOOL_OBJ> likeMoment(@Body Map<String, String> map);

    @POST("v1/moment/unlike")
    Observable<Messages.BOOL_OBJ> unlikeMoment(@Body Map<String, String> map);

    @POST("v2/notice/report/logout")
    Observable<Messages.BOOL_OBJ> reportLogout(@Body Map<String, String> map);


}
