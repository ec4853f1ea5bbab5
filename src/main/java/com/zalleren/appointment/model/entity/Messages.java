/*
 * Defines the envelope types for server responses. BaseModel carries request timing, a result
 * code, a message and a BaseData whose result holds the typed payload, while LoginBaseModel puts
 * the payload straight into data. Each nested subclass binds the type parameters to one payload
 * shape, such as a single UserInfo, a list of MomentInfo or a Boolean. The abstract outer class
 * only groups these types.
 */
package com.zalleren.appointment.model.entity;

import com.belnonor.ciyuanbi.model.bean.ChannelInfo;
import com.belnonor.ciyuanbi.model.bean.FeedBean;
import com.belnonor.ciyuanbi.model.bean.FeedInfo;
import com.belnonor.ciyuanbi.model.bean.VersionInfo;

import java.util.List;

/**
 * 消息模型
 */

public abstract class Messages {

    /**
     * Generic response envelope: T is the payload type, reached through data.result, and A is the
     * type of the extra attached object.
     */
    public static class BaseModel<T, A> {
        public String requestId;
        public long requestStartTime;//请求开始
        public long requestEndTime;//请求结束
        public int code;//返回值
        public String message;
        public BaseData<T> data;
        public A attached;
    }

    public static class BaseData<T> {
        /**
         * Sits beside result, so a response with any payload type can also carry user data.
         */
        public UserInfo user;
        public T result; // 服务器返回的数据
    }

    // 登陆相关请求结果
    public static class LoginBaseModel<T, A> {
        public String requestId;
        public long requestStartTime;//请求开始
        public long requestEndTime;//请求结束
        public int code;//返回值
        public String message;
        /**
         * Unlike BaseModel, the payload is held here directly, with no BaseData wrapper and no
         * user field, so login responses are read through data rather than data.result.
         */
        public T data;
        public A attached;
    }

    /**
     * Each subclass fixes the generic arguments, giving every response shape a non-generic class
     * to name while its type arguments stay readable through reflection on the superclass.
     */
    public static class LOGIN_USER_OBJ extends LoginBaseModel<UserInfo, Object>{

    }

    /**
     * The only login type whose attached field is typed as String rather than Object.
     */
    public static class LOGIN_BOOL_STR extends LoginBaseModel<Boolean,String>{

    }

    public static class LOGIN_BOOL_OBJ extends LoginBaseModel<Boolean, Object>{

    }

    public static class USER_OBJ extends BaseModel<UserInfo, Object> {

    }

    public static class MAIN_FEED_OBJ extends BaseModel<MainFeedBean,Object>{

    }

    public static class BOOL_OBJ extends BaseModel<Boolean, Object> {

    }

    public static class STR_OBJ extends BaseModel<String, Object> {

    }


    public static class USERS_OBJ extends BaseModel<List<UserInfo>, Object> {

    }

    public static class COMMENTS_OBJ extends BaseModel<List<CommentInfo>, Object> {

    }

    public static class NEARBY_OBJ extends BaseModel<List<NearbyUserInfo>, Object> {

    }

    public static class MOMENTS_OBJ extends BaseModel<List<MomentInfo>, Object> {

    }

    public static class MOMENT_OBJ extends BaseModel<MomentInfo, Object> {

    }

    public static class APPOINTS_OBJ extends BaseModel<List<AppointShowInfo>, Object> {

    }

    public static class GIFTS_OBJ extends BaseModel<List<GiftInfo>, Object> {

    }

    public static class ALI_TOKEN_OBJ extends BaseModel<AliStsToken, Object> {

    }

    public static class APPOINTS_APPOINT_CG_OBJ extends BaseModel<List<AppointCategoryInfo>, Object> {

    }

    public static class APPOINTS_ORDERS_OBJ extends BaseModel<List<AppointOrder>, Object> {

    }

    public static class APPOINTS_ORDER_OBJ extends BaseModel<AppointOrder, Object> {

    }

    public static class SKILLS_OBJ extends BaseModel<List<UserAppointInfo>, Object> {
    }

    public static class INVITE_OBJ extends BaseModel<InviteBalance, Object> {

    }

    public static class REPORT_OBJ extends BaseModel<ReportResult, Object> {

    }

    public static class REASONS_OBJ extends BaseModel<List<ReportReason>, Object> {

    }

    public static class COMMENT_OBJ extends BaseModel<CommentInfo, Object> {

    }

    public static class FORBID_OBJ extends BaseModel<ForbidBean, Object> {

    }

    public static class DETAIL_OBJ extends BaseModel<List<OrderDetail>, Object> {

    }

    public static class SKILL_OBJ extends BaseModel<List<AppointType>,Object>{

    }

    public static class LABEL_OBJ extends BaseModel<Label, Object> {

    }

    public static class EVALUATION_OBJ extends BaseModel<List<LiveEvaluateInfo>, Object> {

    }


    public static class DOMAIN_OBJ extends BaseModel<DomainInfo, Object> {

    }

    public static class VER_OBJ extends BaseModel<VersionInfo, Object> {

    }

    public static class RANK_OBJ extends BaseModel<List<RankInfo>, Object> {

    }

    /**
     * The BZ_ types take their payloads from the separately imported bean package rather than from
     * this one.
     */
    public static class BZ_FEED extends BaseModel<FeedBean, Object> {

    }

    public static class BZ_FEEDS extends BaseModel<List<FeedInfo>, Object> {

    }

    public static class BZ_CHANNEL extends BaseModel<List<ChannelInfo>, Object> {

    }
}
