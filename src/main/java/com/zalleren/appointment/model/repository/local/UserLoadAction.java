/*
 * Rebuilds the cached UserInfo list for one page from discovery_user_info when an Observable
 * created by DiscoveryUserStore.fetchUsers is subscribed. call runs on the subscribing thread,
 * reads rows newest timestamp first, maps each column back onto UserInfo and LiveInfo fields, and
 * decodes the JSON columns that saveUsers wrote. It then emits the whole list once and completes,
 * or reports the failure and forwards it as an error.
 */
package com.zalleren.appointment.model.repository.local;

import android.database.Cursor;
import android.text.TextUtils;

import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.model.entity.Label;
import com.zalleren.appointment.model.entity.LiveInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import com.caishi.astraealib.util.JsonUtils;

import com.google.gson.reflect.TypeToken;

import rx.Observable;
import rx.Subscriber;

import java.util.ArrayList;
import java.util.List;

final class UserLoadAction implements Observable.OnSubscribe {
    private final DiscoveryUserStore store;
    private final int page;

    private UserLoadAction(DiscoveryUserStore store, int page) {
        this.store = store;
        this.page = page;
    }

    public static Observable.OnSubscribe create(DiscoveryUserStore store, int page) {
        return new UserLoadAction(store, page);
    }

    @Override
    public void call(Object obj) {
        // The raw OnSubscribe receives the subscriber as Object; the cast assumes the Observable
        // carries List<UserInfo>.
        Subscriber<? super List<UserInfo>> subscriber = (Subscriber) obj;
        // DESC order undoes the reversed write loop in saveUsers, giving the list back in the
        // order it was saved.
        String sql = "SELECT * FROM discovery_user_info WHERE page_id=" + this.page + " ORDER BY timestamp DESC";
        Cursor cursor = this.store.dbHelper.getReadableDatabase().rawQuery(sql, null);
        List<UserInfo> users = new ArrayList<>();
        try {
            // getColumnIndex returns -1 for a column the table lacks, so a missing column makes
            // the read throw and ends in onError.
            while (cursor.moveToNext()) {
                UserInfo info = new UserInfo();
                // A LiveInfo is always attached, even for users saved without live data.
                info.live = new LiveInfo();
                info.last_login_time = cursor.getLong(cursor.getColumnIndex("last_login_time"));
                info.role_id = cursor.getInt(cursor.getColumnIndex("role_id"));
                info.follows = cursor.getInt(cursor.getColumnIndex("follows"));
                info.fans = cursor.getInt(cursor.getColumnIndex("fans"));
                info.moments = cursor.getInt(cursor.getColumnIndex("moments"));
                info.identified = cursor.getInt(cursor.getColumnIndex("identified"));
                info.daemon = cursor.getInt(cursor.getColumnIndex("daemon"));
                info.live.live_status = cursor.getInt(cursor.getColumnIndex("live_status"));
                info.total_login_count = cursor.getLong(cursor.getColumnIndex("total_login_count"));
                info.orders = cursor.getLong(cursor.getColumnIndex("date_orders"));
                info.last_red_packet_time = cursor.getLong(cursor.getColumnIndex("last_red_packet_time"));
                info.target_time = cursor.getLong(cursor.getColumnIndex("target_time"));
                info.create_time = cursor.getLong(cursor.getColumnIndex("create_time"));
                info.live.live_black_users = cursor.getLong(cursor.getColumnIndex("live_black_users"));
                info.live.lives = cursor.getLong(cursor.getColumnIndex("lives"));
                info.live.durations = cursor.getLong(cursor.getColumnIndex("durations"));
                info.live.answers = cursor.getLong(cursor.getColumnIndex("answers"));
                info.live.refuses = cursor.getLong(cursor.getColumnIndex("refuses"));
                info.live.fee_standard = cursor.getLong(cursor.getColumnIndex("fee_standard"));
                info.is_app_newuser = cursor.getInt(cursor.getColumnIndex("is_app_newuser")) == 1;
                info.userType = cursor.getInt(cursor.getColumnIndex("userType"));
                info.gender = cursor.getInt(cursor.getColumnIndex("gender"));
                info.level = cursor.getInt(cursor.getColumnIndex("level"));
                info.birthday = cursor.getLong(cursor.getColumnIndex("birthday"));
                info.nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                info.area = cursor.getString(cursor.getColumnIndex("area"));
                info.star = cursor.getFloat(cursor.getColumnIndex("rate"));
                // Null nicknames become empty strings so consumers of the list need no null check
                // for this field.
                if (info.nickname == null) {
                    info.nickname = "";
                }
                info.credential = cursor.getString(cursor.getColumnIndex("credential"));
                info.identify_title = cursor.getString(cursor.getColumnIndex("identify_title"));
                info.avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                info.big_avatar = cursor.getString(cursor.getColumnIndex("big_avatar"));
                info.daemon_avatar = cursor.getString(cursor.getColumnIndex("daemon_avatar"));
                info.today_reward = cursor.getLong(cursor.getColumnIndex("today_reward"));
                info.total_reward = cursor.getLong(cursor.getColumnIndex("total_reward"));
                info.cover = cursor.getString(cursor.getColumnIndex("cover"));
                info.banner = cursor.getString(cursor.getColumnIndex("banner"));
                info.mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                info.user_id = cursor.getString(cursor.getColumnIndex("user_id"));
                String pesJson = cursor.getString(cursor.getColumnIndex("permission"));
                // Empty text and the literal text null are both treated as no permission data,
                // leaving the field unset.
                if (!(TextUtils.isEmpty(pesJson) || pesJson.equals("null"))) {
                    info.permission = (int[]) JsonUtils.fromJson(pesJson, int[].class);
                }
                String labels = cursor.getString(cursor.getColumnIndex("labels"));
                if (!(TextUtils.isEmpty(labels) || labels.equals("null"))) {
                    info.labels = (Label) JsonUtils.fromJson(labels, Label.class);
                }
                String skillsjson = cursor.getString(cursor.getColumnIndex("skills"));
                // Unlike permission and labels, skills only skips empty text; the TypeToken
                // rebuilds a list of AppointType.
                if (!TextUtils.isEmpty(skillsjson)) {
                    info.skills = (List) JsonUtils.fromJson(skillsjson, new TypeToken<ArrayList<AppointType>>() {
                    }.getType());
                }
                users.add(info);
            }
            // If the subscriber left during the read, nothing is emitted, but finally still closes
            // the cursor.
            if (subscriber.isUnsubscribed()) {
                return;
            }
            subscriber.onNext(users);
            subscriber.onCompleted();
        } catch (Exception e) {
            // Parse and cursor errors are reported to the crash reporter first, then forwarded
            // only to a subscriber that is still listening.
            CrashReport.postCatchedException(e);
            if (!subscriber.isUnsubscribed()) {
                subscriber.onError(e);
            }
        } finally {
            cursor.close();
        }
    }
}
