/*
 * Caches discovery user lists in the SQLite table discovery_user_info, one group of rows per page
 * id, and reads them back through UserLoadAction. saveUsers first calls trimToLimit to keep the
 * table near 50 rows, then writes the batch in one transaction, giving each row an increasing
 * timestamp. fetchUsers returns a deferred Observable that queries the page only when subscribed.
 * The store is a process-wide singleton that shares one DatabaseHelper, and clear drops that
 * singleton.
 */
package com.zalleren.appointment.model.repository.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.zalleren.appointment.model.repository.UserRepository;
import com.zalleren.appointment.model.entity.UserInfo;
import com.tencent.bugly.crashreport.CrashReport;

import com.caishi.astraealib.util.JsonUtils;

import rx.Observable;

import java.util.List;

public class DiscoveryUserStore implements UserRepository {
    /**
     * Lazily built by getInstance and reset to null by clear, so the next getInstance call creates
     * a fresh store.
     */
    private static DiscoveryUserStore instance;
    /**
     * Package-visible so UserLoadAction can open a readable database from the same helper.
     */
    final DatabaseHelper dbHelper;

    @Override
    public void clear() {
        // Only the static reference is dropped; cached rows stay in the table and the helper is
        // untouched.
        instance = null;
    }

    private DiscoveryUserStore(Context context) {
        // The passed Context is used only to obtain the shared DatabaseHelper.
        this.dbHelper = DatabaseHelper.getInstance(context);
    }

    public static DiscoveryUserStore getInstance(Context context) {
        if (instance == null) {
            instance = new DiscoveryUserStore(context);
        }
        return instance;
    }

    @Override
    public void handleResultCode(int page) {
        // Removes every cached row for the page, so the next fetchUsers for it emits an empty list
        // until saveUsers runs again.
        this.dbHelper.getWritableDatabase().execSQL("DELETE FROM discovery_user_info WHERE page_id=" + page);
    }

    @Override
    public void saveUsers(List<UserInfo> users, int page) {
        // Trimming runs outside the transaction below, so the deleted rows stay deleted even if
        // the insert batch later rolls back.
        trimToLimit(users.size(), page);
        SQLiteDatabase db = this.dbHelper.getWritableDatabase();
        try {
            db.beginTransaction();
            // Base time for the batch: with 3 users and a start of 1000, users[2] gets 1000,
            // users[1] 1001 and users[0] 1002.
            long timestamp = System.currentTimeMillis();

            // walk backwards so the first user gets the newest timestamp and the DESC read keeps the list order
            for (int i = users.size() - 1; i >= 0; i--) {
                ContentValues values = new ContentValues();
                UserInfo info = users.get(i);
                values.put("credential", info.credential);
                values.put("timestamp", Long.valueOf(timestamp));
                // Keeps timestamps distinct within one batch, which both the DESC ordering and the
                // trim subquery match on.
                timestamp++;
                values.put("page_id", Integer.valueOf(page));
                // Live columns are written only when live data exists; otherwise they keep
                // whatever the table supplies for unset columns.
                if (info.live != null) {
                    values.put("live_black_users", Long.valueOf(info.live.live_black_users));
                    values.put("fee_standard", Long.valueOf(info.live.fee_standard));
                    values.put("live_status", Integer.valueOf(info.live.live_status));
                    values.put("lives", Long.valueOf(info.live.lives));
                    values.put("durations", Long.valueOf(info.live.durations));
                    values.put("answers", Long.valueOf(info.live.answers));
                    values.put("refuses", Long.valueOf(info.live.refuses));
                }
                if (info.skills != null) {
                    values.put("skills", JsonUtils.toJson(info.skills));
                }
                if (info.labels != null) {
                    values.put("labels", JsonUtils.toJson(info.labels));
                }
                values.put("last_login_time", Long.valueOf(info.last_login_time));
                values.put("nickname", info.nickname);
                values.put("target_time", Long.valueOf(info.target_time));
                values.put("avatar", info.avatar);
                values.put("date_orders", Long.valueOf(info.orders));
                values.put("rate", Float.valueOf(info.star));
                values.put("level", Integer.valueOf(info.level));
                values.put("cover", info.cover);
                values.put("fans", Integer.valueOf(info.fans));
                values.put("area", info.area);
                values.put("last_red_packet_time", Long.valueOf(info.last_red_packet_time));
                values.put("follows", Integer.valueOf(info.follows));
                values.put("moments", Integer.valueOf(info.moments));
                values.put("banner", info.banner);
                values.put("daemon_avatar", info.daemon_avatar);
                values.put("daemon", Integer.valueOf(info.daemon));
                values.put("today_reward", Long.valueOf(info.today_reward));
                values.put("total_reward", Long.valueOf(info.total_reward));
                values.put("big_avatar", info.big_avatar);
                values.put("total_login_count", Long.valueOf(info.total_login_count));
                // Records the write time per row, unlike timestamp, which only orders rows.
                values.put("readTime", Long.valueOf(System.currentTimeMillis()));
                values.put("mobile", info.mobile);
                values.put("gender", Integer.valueOf(info.gender));
                values.put("birthday", Long.valueOf(info.birthday));
                values.put("role_id", Integer.valueOf(info.role_id));
                values.put("identified", Integer.valueOf(info.identified));
                values.put("identify_title", info.identify_title);
                values.put("create_time", Long.valueOf(info.create_time));
                values.put("user_id", info.user_id);
                // Stored as 1 or 0; UserLoadAction treats only 1 as true.
                values.put("is_app_newuser", Integer.valueOf(info.is_app_newuser ? 1 : 0));
                values.put("permission", JsonUtils.toJson(info.permission));
                // SQLiteDatabase.replace runs INSERT OR REPLACE, so a row that clashes with a
                // unique constraint of the table is overwritten instead of failing.
                db.replace("discovery_user_info", null, values);
            }
            // If any row throws, this is skipped and endTransaction rolls back the whole batch;
            // the error is only logged and reported, never rethrown.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            db.endTransaction();

        }

    }


    // deletes rows of the page when the table would hold more than 50 entries after adding the new ones
    private void trimToLimit(int size, int page) {
        SQLiteDatabase db = this.dbHelper.getReadableDatabase();
        String sql = "SELECT COUNT(*) FROM discovery_user_info";
        int count = 0;
        Cursor cursor = db.rawQuery(sql, null);
        try {
            if (cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            CrashReport.postCatchedException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        int extra = (count + size) - 50;
        if (extra > 0) {
            String where = "discovery_user_info WHERE page_id=" + page;
            try {
                // The subquery takes extra timestamps from the page with LIMIT and no ORDER BY,
                // and the outer delete removes the rows of the page whose timestamp is in that
                // set.
                db.execSQL("DELETE FROM " + where + " AND timestamp IN (SELECT timestamp FROM " + where + " LIMIT " + extra + ")");
            } catch (Exception e2) {
                e2.printStackTrace();
                CrashReport.postCatchedException(e2);
            }
        }
    }

    @Override
    public Observable<List<UserInfo>> fetchUsers(boolean isRefresh, long earlierLatest, int page, String id) {
        // isRefresh, earlierLatest and id are not used; each subscription runs a fresh query for
        // the page.
        return Observable.create(UserLoadAction.create(this, page));
    }
}
