/*
 * Receives push-SDK callbacks and turns them into app state. When a client id arrives for a
 * logged-in, non-guest user, it is stored in GlobalState, bound on the server with the last known
 * coordinates, and tagged by the user's role. Transmitted payloads are parsed as JSON and
 * dispatched on their noticeType. Comment, like and trade notices become NoticeInfo records that
 * saveNotice caches per user and announces on the EventBus, and trade notices also post a system
 * notification. Follow notices bump a per-user counter in SharedPrefs.
 */
package com.belnonor.ciyuanbi.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.net.HttpCallback;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.api.ApiProvider;
import com.belnonor.ciyuanbi.app.AppSession;
import com.belnonor.ciyuanbi.config.GlobalState;
import com.belnonor.ciyuanbi.model.cache.ApiCache;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.NoticeInfo;
import com.belnonor.ciyuanbi.model.event.AppEvent;
import com.belnonor.ciyuanbi.ui.feed.views.NoticeActivity;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class GetuiIntentService extends GTIntentService {

    @Override
    public void onReceiveServicePid(Context context, int pid) {
    }

    @Override
    public void onReceiveClientId(Context context, String cid) {
        Logger.debug("GTIntentService", "cid: " + cid);
        // Empty ids and guest sessions are ignored, so no binding or tag is made until a real user
        // is logged in.
        if (!TextUtils.isEmpty(cid) && !AppSession.isGuest()) {
            GlobalState.currentSubject = cid;

            HashMap<String, Object> params = new HashMap<>();
            params.put("client_id", cid);
            params.put("service_type", 0);
            //如果有经纬度，也上传
            if (GlobalState.latitude != 0 && GlobalState.longitude != 0) {
                params.put("latitude", GlobalState.latitude);
                params.put("longitude", GlobalState.longitude);
            }

            // The bind request runs on the io scheduler and onResult is empty, so its outcome is
            // not checked here.
            ApiProvider.getExtraService().bindClientId(params)
                    .subscribeOn(rx.schedulers.Schedulers.io())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ obj, int errno) {
                        }
                    });
            //设置推送标签
            try {
                // The tag name depends on role_id: above 0 selects the first name, otherwise the
                // second. Only IllegalStateException is caught, and the server binding above
                // stands either way.
                Tag tag = new Tag();
                tag.setName(AppSession.getUser().role_id > 0 ? "网红" : "粉丝");
                PushManager.getInstance().setTag(context, new Tag[]{tag}, "tag");
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        String payload = new String(msg.getPayload());
        if (!TextUtils.isEmpty(payload)) {
            Logger.debug("GTIntentService", payload);
            try {
                JSONObject json = new JSONObject(payload);
                // optString yields an empty string when noticeType is absent, which matches no
                // case, so such messages are dropped without error.
                String noticeType = json.optString("noticeType");
                switch (noticeType) {
                    case "U_COMMENT":
                        handleComment(json);
                        break;
                    case "M_LIKE":
                        handleLike(json);
                        break;
                    case "M_TRADE":
                        handleTrade(context, json);
                        break;
                    case "U_FOLLOW":
                        handleFollow(context);
                        break;

                }

            } catch (JSONException e) {
                // Malformed JSON is only printed, and nothing is saved or posted.
                e.printStackTrace();
            }

        }
    }

    /**
     * Reads the stored follower count for the current user, stores it plus one, then posts
     * AppEvent 10011.
     */
    private void handleFollow(Context context) {
        int follower = SharedPrefs.getFollowCount(context, AppSession.getUser().user_id);
        SharedPrefs.setFollowCount(context, AppSession.getUser().user_id, (follower + 1));
        EventBus.getInstance().post(new AppEvent(10011));
    }

    /**
     * Content comes from the top level, while sender, cover, moment, type and time fields come
     * from the attach object.
     */
    private void handleLike(JSONObject json) {
        NoticeInfo notice = new NoticeInfo();
        JSONObject attach_like = json.optJSONObject("attach");
        notice.content = json.optString("content");
        notice.cover = attach_like.optString("cover");
        notice.senderNickName = attach_like.optString("nickname");
        notice.senderUserId = attach_like.optString("userId");
        notice.senderAvatar = attach_like.optString("avatar");
        notice.createTime = attach_like.optLong("createTime");
        notice.noticeType = "M_LIKE";
        notice.momentId = attach_like.optString("momentId");
        notice.type = attach_like.optInt("type");
        saveNotice(notice);

    }

    /**
     * Comment, like and trade notices all end here, and follows never do. If reading the user id
     * throws, user_id stays null and the notice is still cached under null. The notice then
     * becomes GlobalState.notice, GlobalState.policy is incremented, and AppEvent 10004 is posted.
     */
    private void saveNotice(NoticeInfo notice) {
        String user_id = null;
        try {
            user_id = AppSession.getUser().user_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ApiCache.getInstance(getApplicationContext()).saveNotice(notice, user_id);
        GlobalState.notice = notice;
        GlobalState.policy++;
        EventBus.getInstance().post(new AppEvent(10004));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        Logger.debug("GTIntentService", "gtCmdMessage:" + cmdMessage);
    }

    /**
     * Only trade notices also show a system notification, and tradeNoticeType is fixed to TNT001
     * whatever the payload says.
     */
    private void handleTrade(Context context, JSONObject json) {
        NoticeInfo notice = new NoticeInfo();
        JSONObject attach = json.optJSONObject("attach");
        notice.momentId = attach.optString("momentId");
        notice.cover = attach.optString("cover");
        notice.createTime = attach.optLong("createTime");
        notice.content = json.optString("content");
        notice.senderNickName = attach.optString("nickname");
        notice.senderUserId = attach.optString("userId");
        notice.noticeType = "M_TRADE";
        notice.tradeNoticeType = "TNT001";
        notice.senderAvatar = attach.optString("avatar");

        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("page_id", 2);
        // The request code and the notification id are both 0. A new trade notification therefore
        // replaces the previous one, and FLAG_UPDATE_CURRENT refreshes the existing PendingIntent.
        int requestid = 0;
        PendingIntent pendingIntent = PendingIntent.getActivity(context, requestid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(notice.senderNickName)
                .setContentText(notice.content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning flags replaces any builder-set flags with auto-cancel alone, so the
        // notification disappears when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(requestid, notification);
        saveNotice(notice);

    }

    /**
     * Unlike the other handlers, this one reads commentId from the top-level JSON rather than from
     * attach.
     */
    private void handleComment(JSONObject json) {
        NoticeInfo notice = new NoticeInfo();
        notice.noticeType = "U_COMMENT";
        notice.content = json.optString("content");
        notice.commentId = json.optString("commentId");
        JSONObject attach = json.optJSONObject("attach");
        notice.momentId = attach.optString("momentId");
        notice.createTime = attach.optLong("createTime");
        notice.cover = attach.optString("cover");
        notice.type = attach.optInt("type");
        notice.senderAvatar = attach.optString("avatar");
        notice.senderNickName = attach.optString("nickname");
        notice.senderUserId = attach.optString("userId");

        saveNotice(notice);
    }
}
