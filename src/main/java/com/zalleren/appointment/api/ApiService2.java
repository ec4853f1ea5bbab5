/*
 * Declares the Retrofit HTTP endpoints for accounts, mobile verification, moments, comments,
 * payments, appointment orders, wallpapers and reporting. Each one returns an RxJava 1 Observable
 * of a Messages wrapper. Retrofit builds the implementation at runtime, and no request goes out
 * until the returned Observable is subscribed, so the caller chooses the scheduler. @Body
 * arguments, including the plain Map bodies, are serialized by whatever converter the Retrofit
 * instance is configured with. @Query values are appended to the URL as text. Relative paths
 * resolve against the base URL, so editing a path here changes the endpoint that is called.
 */
package com.zalleren.appointment.api;

import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.zalleren.appointment.model.entity.BindMobileBody;
import com.zalleren.appointment.model.entity.CheckOrderInfo;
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

public interface ApiService2 {

    @POST("v1/user/mobile/bind") Observable<Messages.BOOL_OBJ> bindMobile(@Body BindMobileBody body);

    @POST("v2/user/mobile/verify") Observable<Messages.BOOL_OBJ> verifyMobile(@Body BindMobileBody body);

    /**
     * Retrofit URL-encodes each query value and sends the boolean check as the text true or false;
     * a null mobile drops that parameter from the URL entirely.
     */
    @GET("v1/user/mobile/code") Observable<Messages.BOOL_OBJ> getMobileCode(
            @Query("mobile") String mobile, @Query("check") boolean check);

    @POST("v1/moment/publish") Observable<Messages.BOOL_OBJ> publishMoment(@Body MomentInfo momentInfo);

    @GET("v1/im/user/token") Observable<Messages.STR_OBJ> getImToken();

    @POST("v1/user/info/update") Observable<Messages.BOOL_OBJ> updateUserInfo(@Body UserInfo userInfo);

    @GET("v1/user/info") Observable<Messages.USER_OBJ> getUserInfo();

    @GET("v1/user/info/id") Observable<Messages.USER_OBJ> getUserInfoById(@Query("userId") String userId);

    @GET("v1/user/search/no") Observable<Messages.USERS_OBJ> searchUserByNo(@Query("userNo") String no);

    /**
     * The body is a map, so the JSON key names are chosen by the caller rather than fixed by a
     * type here; the same holds for every other Map-bodied call in this interface.
     */
    @POST("v1/user/exist/nickname") Observable<Messages.BOOL_OBJ> checkNicknameExists(
            @Body Map<String, String> nickname);

    @POST("v1/user/follow") Observable<Messages.BOOL_OBJ> followUser(@Body UserInfo userInfo);

    @POST("v1/user/unfollow") Observable<Messages.BOOL_OBJ> unfollowUser(@Body UserInfo userInfo);

    @GET("v2/user/cash/able") Observable<Messages.BOOL_OBJ> getCashAble();

    @POST("v1/user/cash") Observable<Messages.BOOL_OBJ> withdrawCash(@Body CashBean body);

    @GET("v1/moment/post/able") Observable<Messages.FORBID_OBJ> getPostAble(@Query("status") int status);

    @POST("v1/moment/like") Observable<Messages.BOOL_OBJ> likeMoment(@Body Map<String, String> params);

    @POST("v1/moment/unlike") Observable<Messages.BOOL_OBJ> unlikeMoment(@Body Map<String, String> params);

    /**
     * Map<String, Object> lets one body mix strings and numbers, unlike the Map<String, String>
     * bodies used for likes and orders.
     */
    @POST("v2/comment/evaluate") Observable<Messages.BOOL_OBJ> evaluateComment(@Body Map<String, Object> params);

    @POST("v1/comment/post") Observable<Messages.COMMENT_OBJ> postComment(@Body SendCommentInfo info);

    @POST("v1/comment/del") Observable<Messages.BOOL_OBJ> deleteComment(@Body DelCommentBean info);

    /**
     * All four values travel as query parameters; since is sent as decimal text, and a null userId
     * or slipType is left out of the URL rather than sent empty.
     */
    @GET("v2/comment/evaluations") Observable<Messages.EVALUATION_OBJ> getEvaluations(@Query("since") long since,
            @Query("userId") String userId, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v1/version") Observable<Messages.VER_OBJ> getVersion();

    @POST("v2/pay/vir/deal") Observable<Messages.BOOL_OBJ> submitVirtualPay(@Body PayInfo info);

    @GET("v1/domain/info") Observable<Messages.DOMAIN_OBJ> getDomainInfo();

    @POST("v2/user/live/black") Observable<Messages.BOOL_OBJ> setLiveBlack(@Body Map<String, String> params);

    @POST("v2/notice/report") Observable<Messages.BOOL_OBJ> reportNotice(@Body Map<String, Object> params);

    @GET("v3/appoint/user/skills") Observable<Messages.SKILLS_OBJ> getSkills();

    @GET("v3/appoint/user/skills/id") Observable<Messages.SKILLS_OBJ> getSkillsById(@Query("userId") String userId);

    @POST("v3/appoint/user/skill/apply") Observable<Messages.BOOL_OBJ> applySkill(@Body Map<String, String> params);

    @POST("v2/notice/report/logout") Observable<Messages.BOOL_OBJ> reportLogout(@Body Map<String, String> params);

    @POST("v2/userlabel/save") Observable<Messages.BOOL_OBJ> saveUserLabel(@Body Map<String, Object> params);

    @POST("v2/tipoff/done") Observable<Messages.BOOL_OBJ> submitTipoff(@Body ReportInfo reportInfo);

    @POST("v1/user/auth/freedom") Observable<Messages.BOOL_OBJ> submitFreedomAuth(@Body VerifyBean bean);

    @POST("v2/call/random/count/add") Observable<Messages.BOOL_OBJ> addRandomCallCount(@Body Map<String, Integer> map);

    @GET("v1/auth/token") Observable<Messages.ALI_TOKEN_OBJ> getAliToken();

    @GET("v2/tipoff/pre") Observable<Messages.REPORT_OBJ> getTipoffPre(@Query("userId") String id);

    /**
     * Unlike every other path here, this one starts with a slash, so Retrofit resolves it against
     * the host root and ignores any path segment of the base URL.
     */
    @POST("/v1/log/submit") Observable<Messages.LOGIN_BOOL_OBJ> submitLog(@Body EventCollection eventCollection);

    /**
     * The seven order calls from here to finishOrder all take a string map body and return a
     * STR_OBJ; this interface does not fix which fields each needs, so callers must build the map
     * themselves.
     */
    @POST("v3/appoint/user/order/create") Observable<Messages.STR_OBJ> createOrder(@Body Map<String, String> params);

    @POST("v3/appoint/user/order/cannel") Observable<Messages.STR_OBJ> cancelOrder(@Body Map<String, String> params);

    @POST("v3/appoint/user/order/confirm") Observable<Messages.STR_OBJ> confirmOrder(@Body Map<String, String> params);

    @POST("v3/appoint/user/order/reject") Observable<Messages.STR_OBJ> rejectOrder(@Body Map<String, String> params);

    @POST("v3/appoint/user/order/back/apply") Observable<Messages.STR_OBJ> applyOrderBack(
            @Body Map<String, String> params);

    @POST("v3/appoint/user/order/back") Observable<Messages.STR_OBJ> backOrder(@Body Map<String, String> params);

    @POST("v3/appoint/user/order/finish") Observable<Messages.STR_OBJ> finishOrder(@Body Map<String, String> params);

    @GET("v3/wallpaper/upload/qiniu/token") Observable<Messages.STR_OBJ> getQiniuToken();

    @POST("v3/wallpaper/user/upload") Observable<Messages.BOOL_OBJ> uploadWallpaper(@Body WpPubBean wpPubBean);

    @GET("v3/wallpaper/userself") Observable<Messages.BZ_FEEDS> getUserSelfWallpapers(@Query("pageSize") int pageSize,
            @Query("since") long since, @Query("slipType") String slipType);

    @GET("v3/wallpaper/user") Observable<Messages.BZ_FEEDS> getUserWallpapers(@Query("pageSize") int pageSize,
            @Query("since") long since, @Query("slipType") String slipType, @Query("userId") String userId);

    /**
     * Liking a wallpaper is a GET carrying the id as a query parameter, whereas likeMoment POSTs a
     * map body.
     */
    @GET("v3/wallpaper/like") Observable<Messages.BOOL_OBJ> likeWallpaper(@Query("id") String wpId);

    /**
     * Both recharge calls send a CheckOrderInfo body: create answers with a STR_OBJ and check
     * answers with a BOOL_OBJ.
     */
    @POST("v2/pay/order/create") Observable<Messages.STR_OBJ> createRechargeOrder(@Body CheckOrderInfo info);

    @POST("v2/pay/order/check") Observable<Messages.BOOL_OBJ> checkRechargeOrder(@Body CheckOrderInfo info);
}
