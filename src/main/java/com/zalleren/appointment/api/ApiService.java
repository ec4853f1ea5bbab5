package com.zalleren.appointment.api;

import com.zalleren.appointment.model.entity.Messages;

import d.c.o;
import d.c.t;

import java.util.Map;

/**
 * API
 */

public interface ApiService {

    @d.c.f_2(a = "v2/moment/follow")
    e.f_2<Messages.MOMENTS_OBJ> getFollowingMoments(@t(a = "since") long since, @t(a = "slipType") String key, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/latest")
    e.f_2<Messages.APPOINTS_OBJ> getLatestAppoints(@t(a = "since") long since, @t(a = "slipType") String key, @t(a = "pageSize") int pageSize);


    @d.c.f_2(a = "v3/appoint/recommend")
    e.f_2<Messages.APPOINTS_OBJ> getAppointRecommend(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/moment/recommend")
    e.f_2<Messages.MOMENTS_OBJ> getRecommendedMoments(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/home")
    e.f_2<Messages.APPOINTS_APPOINT_CG_OBJ> getAppointHome();

    @d.c.f_2(a = "v2/userlabel/pre")
    e.f_2<Messages.LABEL_OBJ> getUserLabels(@t(a = "userId") String userId);

    @o(a = "v1/moment/del")
    e.f_2<Messages.BOOL_OBJ> deleteMoment(@d.c.a_2 Map<String,String> momentId);

    @o(a = "v1/moment/clear")
    e.f_2<Messages.BOOL_OBJ> clearMoments(@d.c.a_2 Map<String, String> body);

    @d.c.f_2(a = "v1/user/income")
    e.f_2<Messages.MOMENTS_OBJ> getUserIncome(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/user/order")
    e.f_2<Messages.MOMENTS_OBJ> getUserOrders(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v2/homepage/hot")
    e.f_2<Messages.MAIN_FEED_OBJ> getHotFeed(@t(a = "since") long since, @t(a = "queryType") int queryType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/moment/latest")
    e.f_2<Messages.MOMENTS_OBJ> getLatestMoments(@t(a = "since") long since, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/user/orders/send")
    e.f_2<Messages.APPOINTS_ORDERS_OBJ> getSentOrders(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "userId") String userId, @t(a = "status") String status, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/user/orders/receive")
    e.f_2<Messages.APPOINTS_ORDERS_OBJ> getReceivedOrders(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "userId") String userId, @t(a = "status") String status, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/user/order/id")
    e.f_2<Messages.APPOINTS_ORDER_OBJ> getOrderById(@t(a = "orderId") String orderId);

    @d.c.f_2(a = "v3/focus/recommend")
    e.f_2<Messages.USERS_OBJ> getFocusRecommend(@t(a = "userId") String userId, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/personal")
    e.f_2<Messages.MOMENTS_OBJ> getPersonalMoments(@t(a = "since") long since, @t(a = "userId") String userId, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/likes")
    e.f_2<Messages.MOMENTS_OBJ> getMomentLikes(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "userId") String userId, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/follows")
    e.f_2<Messages.MOMENTS_OBJ> getMomentFollows(@t(a = "since") long since, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);


    @d.c.f_2(a = "v3/appoint/skill/list")
    e.f_2<Messages.SKILL_OBJ> getSkillList();

    @d.c.f_2(a = "v1/user/follows")
    e.f_2<Messages.USERS_OBJ> getUserFollows(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "userId") String userId, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/detail")
    e.f_2<Messages.MOMENT_OBJ> getMomentDetail(@t(a = "momentId") String momentId);

    @d.c.f_2(a = "v1/comment/list")
    e.f_2<Messages.COMMENTS_OBJ> getComments(@t(a = "since") long since, @t(a = "momentId") String momentId, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/user/fans")
    e.f_2<Messages.USERS_OBJ> getUserFans(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "userId") String userId, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/order/history/detail")
    e.f_2<Messages.DETAIL_OBJ> getOrderHistoryDetail(@t(a = "since") long since, @t(a = "slipType") String type, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v2/user/invites")
    e.f_2<Messages.INVITE_OBJ> getInvites(@t(a = "since") long since, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/like/users")
    e.f_2<Messages.USERS_OBJ> getMomentLikeUsers(@t(a = "since") long since, @t(a = "momentId") String momentId, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/pay/users")
    e.f_2<Messages.USERS_OBJ> getMomentPayUsers(@t(a = "since") long since, @t(a = "momentId") String momentId, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v2/user/live/blacks")
    e.f_2<Messages.USERS_OBJ> getLiveBlacks(@t(a = "since") long since, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v1/moment/discover")
    e.f_2<Messages.USERS_OBJ> getDiscoverUsers(@t(a = "since") long since, @t(a = "slipType") String slipType, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/rank")
    e.f_2<Messages.APPOINTS_OBJ> getAppointRank(@t(a = "since") long since, @t(a = "slipType") String key, @t(a = "skill") String skill, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/top")
    e.f_2<Messages.RANK_OBJ> getAppointTop(@t(a = "since") long since, @t(a = "slipType") String key, @t(a = "top") String top, @t(a = "pageSize") int pageSize);

    @d.c.f_2(a = "v3/appoint/user/order/reject/reasons")
    e.f_2<Messages.REASONS_OBJ> getRejectReasons();

    @d.c.f_2(a = "v3/appoint/user/order/cannel/reasons")
    e.f_2<Messages.REASONS_OBJ> getCancelReasons();

    @d.c.f_2(a = "v3/appoint/user/money/back/reasons")
    e.f_2<Messages.REASONS_OBJ> getMoneyBackReasons();

    @d.c.f_2(a = "v3/appoint/user/order/back/reasons")
    e.f_2<Messages.REASONS_OBJ> getOrderBackReasons();


    @o(a = "v3/homepage/near")
    e.f_2<Messages.NEARBY_OBJ> getNearby(@d.c.a_2 Map<String, Object> body);
}
