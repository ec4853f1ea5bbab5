package com.belnonor.ciyuanbi.api;

import com.belnonor.ciyuanbi.model.bean.WpPubBean;
import com.belnonor.ciyuanbi.model.entity.BindMobileBody;
import com.belnonor.ciyuanbi.model.entity.CashBean;
import com.belnonor.ciyuanbi.model.entity.DelCommentBean;
import com.belnonor.ciyuanbi.model.entity.EventCollection;
import com.belnonor.ciyuanbi.model.entity.Messages;
import com.belnonor.ciyuanbi.model.entity.MomentInfo;
import com.belnonor.ciyuanbi.model.entity.PayInfo;
import com.belnonor.ciyuanbi.model.entity.ReportInfo;
import com.belnonor.ciyuanbi.model.entity.SendCommentInfo;
import com.belnonor.ciyuanbi.model.entity.UserInfo;
import com.belnonor.ciyuanbi.model.entity.VerifyBean;

import d.c.a_2;
import d.c.o;
import d.c.t;
import e.f_2;

import java.util.Map;

/**
 * Endpoint declarations, one method per server path. Each method's result is parameterised by a
 * wrapper type from Messages, which sets how the response is read.
 */
public interface ApiService2
{

    /**
     * The flag is keyed as "check" even though the Java parameter is named exists.
     */
    @d.c.f_2(a = "v1/user/mobile/code")
    f_2<Messages.BOOL_OBJ> getMobileCode(
            @t(a = "mobile")
                    String mobile,
            @t(a = "check")
                    boolean exists
    );

    @o(a = "v2/user/mobile/verify")
    f_2<Messages.BOOL_OBJ> verifyMobile(@a_2 BindMobileBody verifyBean);

    @o(a = "v1/user/mobile/bind")
    f_2<Messages.BOOL_OBJ> bindMobile(@a_2 BindMobileBody bindBean);

    @d.c.f_2(a = "v1/auth/token")
    f_2<Messages.ALI_TOKEN_OBJ> getAliToken();

    @o(a = "v1/user/auth/freedom")
    f_2<Messages.BOOL_OBJ> submitFreedomAuth(@a_2 VerifyBean verifyBean);

    @d.c.f_2(a = "v1/domain/info")
    f_2<Messages.DOMAIN_OBJ> getDomainInfo();

    /**
     * This path is the only one that starts with a slash. Its result type is LOGIN_BOOL_OBJ, and
     * EventLogger deletes a queued event file only when that result's data is Boolean true.
     */
    @o(a = "/v1/log/submit")
    f_2<Messages.LOGIN_BOOL_OBJ> submitLog(@a_2 EventCollection collection);

    @o(a = "v1/user/follow")
    f_2<Messages.BOOL_OBJ> followUser(@a_2 UserInfo info);

    @o(a = "v1/user/unfollow")
    f_2<Messages.BOOL_OBJ> unfollowUser(@a_2 UserInfo info);

    @o(a = "v1/user/cash")
    f_2<Messages.BOOL_OBJ> withdrawCash(@a_2 CashBean cash);

    /**
     * Map-typed arguments here and below carry no compile-time check on their keys. The key names
     * must match what the server expects.
     */
    @o(a = "v1/user/exist/nickname")
    f_2<Messages.BOOL_OBJ> checkNicknameExists(@a_2 Map<String, String> map);

    @o(a = "v1/user/info/update")
    f_2<Messages.BOOL_OBJ> updateUserInfo(@a_2 UserInfo info);

    @d.c.f_2(a = "v1/user/info/id")
    f_2<Messages.USER_OBJ> getUserInfoById(@t(a = "userId") String userId);

    @d.c.f_2(a = "v1/user/info")
    f_2<Messages.USER_OBJ> getUserInfo();

    @d.c.f_2(a = "v1/version")
    f_2<Messages.VER_OBJ> getVersion();

    @d.c.f_2(a = "v1/user/search/no")
    f_2<Messages.USERS_OBJ> searchUserByNo(@t(a = "userNo") String userNo);

    @d.c.f_2(a = "v1/im/user/token")
    f_2<Messages.STR_OBJ> getImToken();

    @o(a = "v2/tipoff/done")
    f_2<Messages.BOOL_OBJ> submitReport(@a_2 ReportInfo reportInfo);

    @d.c.f_2(a = "v2/tipoff/pre")
    f_2<Messages.REPORT_OBJ> getReportPre(@t(a = "userId") String userId);

    @d.c.f_2(a = "v2/user/cash/able")
    f_2<Messages.BOOL_OBJ> getCashAble();

    @o(a = "v1/comment/post")
    f_2<Messages.COMMENT_OBJ> postComment(@a_2 SendCommentInfo sendCommentInfo);

    @o(a = "v1/comment/del")
    f_2<Messages.BOOL_OBJ> deleteComment(@a_2 DelCommentBean delBean);

    @o(a = "v2/notice/report")
    f_2<Messages.BOOL_OBJ> reportNotice(@a_2 Map<String, Object> map);

    @o(a = "v1/moment/publish")
    f_2<Messages.BOOL_OBJ> publishMoment(@a_2 MomentInfo momentInfo);

    @d.c.f_2(a = "v1/moment/post/able")
    f_2<Messages.FORBID_OBJ> getMomentPostAble(@t(a = "status") int status);

    @o(a = "v2/user/live/black")
    f_2<Messages.BOOL_OBJ> setLiveBlack(@a_2 Map<String, String> body);

    @o(a = "v2/call/random/count/add")
    f_2<Messages.BOOL_OBJ> addRandomCallCount(@a_2 Map<String, Integer> map);

    @o(a = "v2/pay/vir/deal")
    f_2<Messages.BOOL_OBJ> submitVirtualDeal(@a_2 PayInfo payInfo);

    @o(a = "v2/userlabel/save")
    f_2<Messages.BOOL_OBJ> saveUserLabel(@a_2 Map<String, Object> map);

    @o(a = "v2/comment/evaluate")
    f_2<Messages.BOOL_OBJ> evaluateComment(@a_2 Map<String, Object> map);

    /**
     * Paging here takes since first and pageSize last. The wallpaper listings take pageSize first,
     * so callers cannot reuse one argument order for both.
     */
    @d.c.f_2(a = "v2/comment/evaluations")
    f_2<Messages.EVALUATION_OBJ> getEvaluations(
            @t(a = "since")
                    long since,
            @t(a = "userId")
                    String userId,
            @t(a = "slipType")
                    String slipType,
            @t(a = "pageSize")
                    int pageSize
    );

    @d.c.f_2(a = "v3/wallpaper/upload/qiniu/token")
    f_2<Messages.STR_OBJ> getQiniuToken();

    @o(a = "v3/wallpaper/user/upload")
    f_2<Messages.BOOL_OBJ> uploadWallpaper(@a_2 WpPubBean wpPubBean);

    /**
     * pageSize, since and slipType together select one page. Unlike getUserWallpapers, no userId
     * is passed.
     */
    @d.c.f_2(a = "v3/wallpaper/userself")
    f_2<Messages.BZ_FEEDS> getUserSelfWallpapers(
            @t(a = "pageSize")
                    int pageSize,
            @t(a = "since")
                    long since,
            @t(a = "slipType")
                    String slipType
    );

    /**
     * This is the same paging triple as getUserSelfWallpapers, with the target user's id added as
     * the last argument.
     */
    @d.c.f_2(a = "v3/wallpaper/user")
    f_2<Messages.
            BZ_FEEDS> getUserWallpapers(
            @t(a = "pageSize")
                    int pageSize,
            @t(a = "since")
                    long since,
            @t(a = "slipType")
                    String slipType,
            @t(a = "userId")
                    String userId
    );

    @d.c.f_2(a = "v3/appoint/user/skills/id")
    f_2<Messages.SKILLS_OBJ> getSkillsById2(@t(a = "userId") String userId);

    @d.c.f_2(a = "v3/appoint/user/skills")
    f_2<Messages.SKILLS_OBJ> getSkills2();

    @o(a = "v3/appoint/user/skill/apply")
    f_2<Messages.BOOL_OBJ> applySkill(@a_2 Map<String, String> map);

    /**
     * Every order action under v3/appoint/user/order returns STR_OBJ, not BOOL_OBJ, so callers
     * read a string payload.
     */
    @o(a = "v3/appoint/user/order/back")
    f_2<Messages.STR_OBJ> orderBack(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/create")
    f_2<Messages.STR_OBJ> createOrder(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/cannel")
    f_2<Messages.STR_OBJ> cancelOrder(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/reject")
    f_2<Messages.STR_OBJ> rejectOrder2(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/confirm")
    f_2<Messages.STR_OBJ> confirmOrder2(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/back/apply")
    f_2<Messages.STR_OBJ> applyOrderBack(@a_2 Map<String, String> map);

    @o(a = "v3/appoint/user/order/finish")
    f_2<Messages.STR_OBJ> finishOrder2(@a_2 Map<String, String> map);

    /**
     * The wallpaper id is passed under the key "id" with the same annotation as the read
     * endpoints. Moment likes send a map argument instead.
     */
    @d.c.f_2(a = "v3/wallpaper/like")
    f_2<Messages.BOOL_OBJ> likeWallpaper(@t(a = "id") String wpId);

    @o(a = "v1/moment/like")
    f_2<Messages.BOOL_OBJ> likeMoment(@a_2 Map<String, String> map);

    @o(a = "v1/moment/unlike")
    f_2<Messages.BOOL_OBJ> unlikeMoment(@a_2 Map<String, String> map);

    @o(a = "v2/notice/report/logout")
    f_2<Messages.BOOL_OBJ> reportLogout(@a_2 Map<String, String> map);


}
