/*
 * Declares the Retrofit endpoints of the main backend. NetworkManager.create turns it into a proxy
 * whose calls return RxJava 1 Observables; each Observable sends its HTTP request when subscribed
 * and Gson parses the JSON reply into a Messages wrapper. Every call passes through the
 * host-switch and header interceptors, so the host in each relative path is replaced by the
 * selected backend. Most list endpoints share one paging shape: a since cursor, a slipType string
 * and a pageSize, all sent as query parameters.
 */
package com.zalleren.appointment.api;

import com.zalleren.appointment.model.entity.Messages;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

import rx.Observable;

import java.util.Map;

/**
 * API
 */

public interface ApiService {

    /**
     * since, slipType and pageSize are appended as ?since=…&slipType=…&pageSize=…. Retrofit leaves
     * a null slipType out of the query string, but the primitive since and pageSize are always
     * sent, so 0 is sent rather than omitted.
     */
    @GET("v2/moment/follow")
    Observable<Messages.MOMENTS_OBJ> getFollowingMoments(@Query("since") long since, @Query("slipType") String key, @Query("pageSize") int pageSize);

    @GET("v3/appoint/latest")
    Observable<Messages.APPOINTS_OBJ> getLatestAppoints(@Query("since") long since, @Query("slipType") String key, @Query("pageSize") int pageSize);


    @GET("v3/appoint/recommend")
    Observable<Messages.APPOINTS_OBJ> getAppointRecommend(@Query("since") long since, @Query("slipType") String type, @Query("pageSize") int pageSize);

    @GET("v3/appoint/moment/recommend")
    Observable<Messages.MOMENTS_OBJ> getRecommendedMoments(@Query("since") long since, @Query("slipType") String type, @Query("pageSize") int pageSize);

    /**
     * Takes no parameters, so every subscription issues the identical GET.
     */
    @GET("v3/appoint/home")
    Observable<Messages.APPOINTS_APPOINT_CG_OBJ> getAppointHome();

    @GET("v2/userlabel/pre")
    Observable<Messages.LABEL_OBJ> getUserLabels(@Query("userId") String userId);

    /**
     * Gson writes each map entry as one field of a JSON object body, so the map keys, not the
     * parameter name, decide what the server receives.
     */
    @POST("v1/moment/del")
    Observable<Messages.BOOL_OBJ> deleteMoment(@Body Map<String,String> momentId);

    @POST("v1/moment/clear")
    Observable<Messages.BOOL_OBJ> clearMoments(@Body Map<String, String> body);

    @GET("v1/user/income")
    Observable<Messages.MOMENTS_OBJ> getUserIncome(@Query("since") long since, @Query("slipType") String type, @Query("pageSize") int pageSize);

    @GET("v1/user/order")
    Observable<Messages.MOMENTS_OBJ> getUserOrders(@Query("since") long since, @Query("slipType") String type, @Query("pageSize") int pageSize);

    /**
     * Unlike the other feeds, the mode here is an int sent as queryType rather than a slipType
     * string.
     */
    @GET("v2/homepage/hot")
    Observable<Messages.MAIN_FEED_OBJ> getHotFeed(@Query("since") long since, @Query("queryType") int queryType, @Query("pageSize") int pageSize);

    @GET("v3/moment/latest")
    Observable<Messages.MOMENTS_OBJ> getLatestMoments(@Query("since") long since, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    /**
     * Sent and received order lists take the same five query parameters. userId and status narrow
     * the list, and a null value for either drops it from the query.
     */
    @GET("v3/appoint/user/orders/send")
    Observable<Messages.APPOINTS_ORDERS_OBJ> getSentOrders(@Query("since") long since, @Query("slipType") String type, @Query("userId") String userId, @Query("status") String status, @Query("pageSize") int pageSize);

    @GET("v3/appoint/user/orders/receive")
    Observable<Messages.APPOINTS_ORDERS_OBJ> getReceivedOrders(@Query("since") long since, @Query("slipType") String type, @Query("userId") String userId, @Query("status") String status, @Query("pageSize") int pageSize);

    /**
     * Single-item lookup that returns one order wrapper rather than a page.
     */
    @GET("v3/appoint/user/order/id")
    Observable<Messages.APPOINTS_ORDER_OBJ> getOrderById(@Query("orderId") String orderId);

    @GET("v3/focus/recommend")
    Observable<Messages.USERS_OBJ> getFocusRecommend(@Query("userId") String userId, @Query("pageSize") int pageSize);

    @GET("v1/moment/personal")
    Observable<Messages.MOMENTS_OBJ> getPersonalMoments(@Query("since") long since, @Query("userId") String userId, @Query("slipType") String type, @Query("pageSize") int pageSize);

    @GET("v1/moment/likes")
    Observable<Messages.MOMENTS_OBJ> getMomentLikes(@Query("since") long since, @Query("slipType") String type, @Query("userId") String userId, @Query("pageSize") int pageSize);

    @GET("v1/moment/follows")
    Observable<Messages.MOMENTS_OBJ> getMomentFollows(@Query("since") long since, @Query("slipType") String slipType, @Query("pageSize") int pageSize);


    @GET("v3/appoint/skill/list")
    Observable<Messages.SKILL_OBJ> getSkillList();

    @GET("v1/user/follows")
    Observable<Messages.USERS_OBJ> getUserFollows(@Query("since") long since, @Query("slipType") String type, @Query("userId") String userId, @Query("pageSize") int pageSize);

    @GET("v1/moment/detail")
    Observable<Messages.MOMENT_OBJ> getMomentDetail(@Query("momentId") String momentId);

    @GET("v1/comment/list")
    Observable<Messages.COMMENTS_OBJ> getComments(@Query("since") long since, @Query("momentId") String momentId, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v1/user/fans")
    Observable<Messages.USERS_OBJ> getUserFans(@Query("since") long since, @Query("slipType") String type, @Query("userId") String userId, @Query("pageSize") int pageSize);

    @GET("v1/order/history/detail")
    Observable<Messages.DETAIL_OBJ> getOrderHistoryDetail(@Query("since") long since, @Query("slipType") String type, @Query("pageSize") int pageSize);

    @GET("v2/user/invites")
    Observable<Messages.INVITE_OBJ> getInvites(@Query("since") long since, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v1/moment/like/users")
    Observable<Messages.USERS_OBJ> getMomentLikeUsers(@Query("since") long since, @Query("momentId") String momentId, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v1/moment/pay/users")
    Observable<Messages.USERS_OBJ> getMomentPayUsers(@Query("since") long since, @Query("momentId") String momentId, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v2/user/live/blacks")
    Observable<Messages.USERS_OBJ> getLiveBlacks(@Query("since") long since, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v1/moment/discover")
    Observable<Messages.USERS_OBJ> getDiscoverUsers(@Query("since") long since, @Query("slipType") String slipType, @Query("pageSize") int pageSize);

    @GET("v3/appoint/rank")
    Observable<Messages.APPOINTS_OBJ> getAppointRank(@Query("since") long since, @Query("slipType") String key, @Query("skill") String skill, @Query("pageSize") int pageSize);

    /**
     * top is passed through as a string query parameter alongside the usual paging fields.
     */
    @GET("v3/appoint/top")
    Observable<Messages.RANK_OBJ> getAppointTop(@Query("since") long since, @Query("slipType") String key, @Query("top") String top, @Query("pageSize") int pageSize);

    /**
     * The four reason lists take no arguments and all return REASONS_OBJ, so they differ only in
     * their URL.
     */
    @GET("v3/appoint/user/order/reject/reasons")
    Observable<Messages.REASONS_OBJ> getRejectReasons();

    @GET("v3/appoint/user/order/cannel/reasons")
    Observable<Messages.REASONS_OBJ> getCancelReasons();

    @GET("v3/appoint/user/money/back/reasons")
    Observable<Messages.REASONS_OBJ> getMoneyBackReasons();

    @GET("v3/appoint/user/order/back/reasons")
    Observable<Messages.REASONS_OBJ> getOrderBackReasons();


    /**
     * POST with a Map<String, Object> body: Gson writes each value with its own runtime type, so
     * numeric values stay JSON numbers rather than strings.
     */
    @POST("v3/homepage/near")
    Observable<Messages.NEARBY_OBJ> getNearby(@Body Map<String, Object> body);

    /**
     * The parameter order differs here, with pageSize first. Retrofit matches parameters by
     * annotation, so only the Java call order changes.
     */
    @GET("v3/wallpaper/user/recommend")
    Observable<Messages.USERS_OBJ> getRecommendedWallpaperUsers(@Query("pageSize") int pageSize, @Query("since") long since, @Query("slipType") String slipType);

    /**
     * A path starting with / resolves from the host root instead of below the base URL path. The
     * base URL has no path, so both forms reach the same place. The embedded ?pageSize=10 is
     * fixed, and category, since and slipType are appended after it.
     */
    @GET("/v3/wallpaper/category/datahot?pageSize=10")
    Observable<Messages.BZ_FEED> getHotCategoryFeed(@Query("category") String category, @Query("since") long since, @Query("slipType") String slipType);

    @GET("/v3/wallpaper/category/{type}?pageSize=10")
    Observable<Messages.BZ_FEEDS> getCategoryFeed(@Path("type") String type, @Query("category") String category, @Query("since") long since, @Query("slipType") String slipType);

    @GET("v3/wallpaper/use")
    Observable<Messages.BOOL_OBJ> useWallpaper(@Query("id") String id);

    @GET("/v3/wallpaper/category")
    Observable<Messages.BZ_CHANNEL> getWallpaperCategories();

    @GET("v3/wallpaper/user/follows")
    Observable<Messages.USERS_OBJ> getWallpaperFollowingUsers(@Query("since") long since, @Query("slipType") String slipType, @Query("userId") String userId, @Query("pageSize") int pageSize);
}
