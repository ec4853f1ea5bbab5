/*
 * Receives callbacks from the igexin push SDK and turns them into app state. When the SDK reports
 * a client id for a signed-in user, the id is recorded in AppState and reported to the server with
 * the last known coordinates, and one push tag is set from the user's role_id. When a transmitted
 * message arrives, its payload is parsed as JSON and routed by noticeType. Follows bump a per-user
 * counter, gifts are shown as bullets, and comments, likes and trades become NoticeInfo records
 * passed to saveNotice. saveNotice is the shared sink that stores each record, updates AppState
 * and posts an event.
 */
package com.zalleren.appointment.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.JsonUtils;
import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.network.HttpCallback;
import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.Tag;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.model.entity.BulletInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.NoticeInfo;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.repository.NoticeStore;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;
import com.zalleren.appointment.ui.widgets.bullet.BulletManager;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import rx.schedulers.Schedulers;

public class PushIntentService extends GTIntentService {


    @Override
    public void onReceiveServicePid(Context context, int i) {

    }

    @Override public void onReceiveClientId(Context context, String cid) {
        Logger.d("GTIntentService", "cid: " + cid);
        // An empty id or a guest session ends the call here, so nothing is stored, reported or
        // tagged.
        if (TextUtils.isEmpty(cid) || UserSession.isGuest()) {
            return;
        }
        AppState.currentCity = cid;
        Map<String, Object> params = new HashMap<>();
        params.put("client_id", cid);
        params.put("service_type", 0);
        // Coordinates are sent only when both are nonzero; for example, latitude 0 with longitude
        // 12 sends neither.
        if (AppState.latitude != 0 && AppState.longitude != 0) {
            params.put("latitude", AppState.latitude);
            params.put("longitude", AppState.longitude);
        }
        // The report runs on the io scheduler and is fire-and-forget, since onSuccess does nothing
        // with the result.
        ServiceLocator.getOtherService()
                .reportNotice(params)
                .subscribeOn(Schedulers.io())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override public void onSuccess(final Messages.BOOL_OBJ boolObj, int statusCode) {
                    }
                });

        try {
            Tag tag = new Tag();
            // A positive role_id picks the first label and zero or below picks the second; only
            // one tag is set at a time.
            tag.setName(UserSession.getUser().role_id > 0 ? "网红" : "粉丝");
            PushManager.getInstance().setTag(context, new Tag[] { tag }, "tag");
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    @Override public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // The payload bytes are decoded with the platform default charset.
        String json = new String(msg.getPayload());
        if (TextUtils.isEmpty(json)) {
            return;
        }
        Logger.d("GTIntentService", json);
        try {
            JSONObject jo = new JSONObject(json);
            // optString yields an empty string when noticeType is missing, so such messages, like
            // any unlisted type, match no case and are dropped.
            switch (jo.optString("noticeType")) {
                case "U_FOLLOW":
                    onFollowNotice(context);
                    break;
                case "U_COMMENT":
                    buildCommentNotice(jo);
                    break;
                case "M_LIKE":
                    buildLikeNotice(jo);
                    break;
                case "M_TRADE":
                    showTradeNotification(context, jo);
                    break;
                case "G_GIFT":
                    // Gift messages pass the raw JSON string rather than the parsed object, so
                    // BulletInfo is mapped from the whole payload.
                    showBulletNotice(json);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showBulletNotice(String json) {
        BulletInfo bulletInfo = JsonUtils.fromJson(json, BulletInfo.class);
        BulletManager.show(bulletInfo);
    }

    private void onFollowNotice(Context context) {
        // The follow counter is stored in SharedPrefs keyed by the current user's id, so each
        // account on the device keeps its own count.
        int i = SharedPrefs.getInt(context, UserSession.getUser().user_id);
        SharedPrefs.putInt(context, UserSession.getUser().user_id, i + 1);
        EventBus.getDefault().post(new LoginStatusEvent(10011));
    }

    private void buildLikeNotice(JSONObject jo) {
        NoticeInfo ni = new NoticeInfo();
        JSONObject attach = jo.optJSONObject("attach");
        // content comes from the top level of the message, while every other field is read from
        // the nested attach object.
        ni.content = jo.optString("content");
        ni.cover = attach.optString("cover");
        ni.senderNickName = attach.optString("nickname");
        ni.senderUserId = attach.optString("userId");
        ni.senderAvatar = attach.optString("avatar");
        ni.createTime = attach.optLong("createTime");
        ni.noticeType = "M_LIKE";
        ni.momentId = attach.optString("momentId");
        ni.type = attach.optInt("type");
        saveNotice(ni);
    }

    private void saveNotice(NoticeInfo notice) {
        String userId = null;
        // A failure to read the current user is printed and leaves userId null; the notice is
        // still stored and counted.
        try {
            userId = UserSession.getUser().user_id;
        } catch (Exception e) {
            e.printStackTrace();
        }
        NoticeStore.getInstance(getApplicationContext()).saveNotice(notice, userId);
        // AppState keeps only the latest notice, but pendingCount is incremented for each one, and
        // the event is posted only after both are updated.
        AppState.notice = notice;
        AppState.pendingCount++;
        EventBus.getDefault().post(new LoginStatusEvent(10004));
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean b) {

    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage gtCmdMessage) {
        Logger.d("GTIntentService", "gtCmdMessage:" + gtCmdMessage);
    }

    private void showTradeNotification(Context context, JSONObject jo) {
        NoticeInfo ni = new NoticeInfo();
        JSONObject attach = jo.optJSONObject("attach");
        ni.momentId = attach.optString("momentId");
        ni.cover = attach.optString("cover");
        ni.createTime = attach.optLong("createTime");
        ni.content = jo.optString("content");
        ni.senderNickName = attach.optString("nickname");
        ni.senderUserId = attach.optString("userId");
        ni.noticeType = "M_TRADE";
        // Trade notices always carry the fixed tradeNoticeType shown, whatever the payload holds.
        ni.tradeNoticeType = "TNT001";
        ni.senderAvatar = attach.optString("avatar");
        Intent intent = new Intent(context, NoticeActivity.class);
        intent.putExtra("page_id", 2);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so each new trade
        // notification refreshes the extras on the existing intent.
        PendingIntent pendingIntent =
                PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification notification = new Notification.Builder(context)
                .setContentTitle(ni.senderNickName)
                .setContentText(ni.content)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentIntent(pendingIntent)
                .build();
        // Assigning flags replaces any flags the builder set, leaving only auto-cancel, which
        // dismisses the notification when tapped.
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 means each trade notification replaces the previous one instead of
        // stacking.
        manager.notify(0, notification);
        saveNotice(ni);
    }

    private void buildCommentNotice(JSONObject jo) {
        NoticeInfo ni = new NoticeInfo();
        ni.noticeType = "U_COMMENT";
        ni.content = jo.optString("content");
        // commentId is read from the top level of the message, unlike the moment details, which
        // come from attach.
        ni.commentId = jo.optString("commentId");
        JSONObject attach = jo.optJSONObject("attach");
        ni.momentId = attach.optString("momentId");
        ni.createTime = attach.optLong("createTime");
        ni.cover = attach.optString("cover");
        ni.type = attach.optInt("type");
        ni.senderAvatar = attach.optString("avatar");
        ni.senderNickName = attach.optString("nickname");
        ni.senderUserId = attach.optString("userId");
        saveNotice(ni);
    }
}
