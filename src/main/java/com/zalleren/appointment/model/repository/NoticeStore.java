/*
 * Keeps notices in the notices_new SQLite table through a singleton that holds the shared
 * DatabaseHelper. getNotices reads one user's notices newest first, saveNotice trims the table
 * before inserting, and markAsRead sets the read flag by moment id. The in-memory noticeCount
 * links these calls: getNotices and trimToLimit set it, saveNotice raises it, and a trim lowers
 * it, while zero makes trimToLimit recount. Database errors are printed and swallowed, so callers
 * get partial or empty results rather than exceptions.
 */
package com.zalleren.appointment.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.NoticeInfo;
import com.zalleren.appointment.model.repository.local.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public class NoticeStore {
    private static NoticeStore instance;
    private final DatabaseHelper dbHelper;
    /**
     * Row count used to decide when to trim; zero means unknown and triggers a COUNT query.
     */
    private int noticeCount;

    private NoticeStore(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static NoticeStore getInstance(Context context) {
        if (instance == null) {
            instance = new NoticeStore(context);
        }
        return instance;
    }

    public static void clearInstance() {
        instance = null;
    }

    public List<NoticeInfo> getNotices(String userId) {
        List<NoticeInfo> notices = new ArrayList<>();
        // All rows are read and then filtered by user in Java rather than in the query.
        Cursor cursor  = dbHelper.getReadableDatabase().query("notices_new", null, null, null, null, null, "create_time DESC");
        try {
            while (cursor.moveToNext()) {
                String savedId = cursor.getString(cursor.getColumnIndexOrThrow("user_id"));
                // TextUtils.equals treats two nulls as equal, so a null userId matches rows stored
                // without a user.
                if (!TextUtils.equals(savedId, userId)) {
                    continue;
                }
                NoticeInfo noticeInfo = new NoticeInfo();
                noticeInfo.commentId = cursor.getString(cursor.getColumnIndexOrThrow("comment_id"));
                noticeInfo.content = cursor.getString(cursor.getColumnIndexOrThrow("content"));
                noticeInfo.momentId = cursor.getString(cursor.getColumnIndexOrThrow("moment_id"));
                noticeInfo.noticeType = cursor.getString(cursor.getColumnIndexOrThrow("notice_type"));
                noticeInfo.senderNickName = cursor.getString(cursor.getColumnIndexOrThrow("sender_nickname"));
                noticeInfo.senderAvatar = cursor.getString(cursor.getColumnIndexOrThrow("sender_avatar"));
                noticeInfo.senderUserId = cursor.getString(cursor.getColumnIndexOrThrow("sender_user_id"));
                noticeInfo.createTime = cursor.getLong(cursor.getColumnIndexOrThrow("create_time"));
                noticeInfo.cover = cursor.getString(cursor.getColumnIndexOrThrow("cover"));
                noticeInfo.type = cursor.getInt(cursor.getColumnIndexOrThrow("moment_type"));
                noticeInfo.isRead = cursor.getInt(cursor.getColumnIndexOrThrow("is_read")) == 1;
                notices.add(noticeInfo);
            }
            // The count is set to this user's matches only, not the table's total.
            noticeCount = notices.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return notices;
    }

    public void saveNotice(NoticeInfo notice, String userId) {
        // Trimming runs before the insert, so the new row is never among the deleted oldest ones.
        trimToLimit();
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put("content", notice.content);
            values.put("user_id", userId);
            values.put("comment_id", notice.commentId);
            values.put("moment_id", notice.momentId);
            values.put("notice_type", notice.noticeType);
            values.put("create_time", notice.createTime);
            values.put("cover", notice.cover);
            values.put("is_read", notice.isRead ? 1 : 0);
            values.put("moment_type", notice.type);
            values.put("sender_nickname", notice.senderNickName);
            values.put("sender_avatar", notice.senderAvatar);
            values.put("sender_user_id", notice.senderUserId);
            // user_id is put a second time: the signed-in user's id replaces the argument when it
            // can be read, and if reading it throws, the userId argument stays.
            try {
                values.put("user_id", UserSession.getUser().user_id);
            } catch (Exception e) {
                e.printStackTrace();
            }
            db.insert("notices_new", null, values);
            noticeCount++;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void trimToLimit() {
        // When the count is zero, COUNT(comment_id) reloads it; rows with a null comment_id are
        // not counted.
        if (noticeCount == 0) {
            Cursor cursor = dbHelper.getReadableDatabase()
                    .rawQuery("SELECT COUNT(comment_id) FROM notices_new", null);
            try {
                if (cursor.moveToFirst()) {
                    noticeCount = cursor.getInt(0);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        }
        int limitSize = 10;
        // With a limit of 10, nine stored rows plus the incoming one fit; at ten stored rows, 11 >
        // 10 holds and the oldest batch is deleted.
        if ((noticeCount + 1) > limitSize) {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            try {
                // The subquery picks the ten oldest create_time values, and every row with one of
                // those times is removed, whatever its user.
                db.execSQL("DELETE FROM notices_new WHERE create_time IN (SELECT create_time FROM notices_new ORDER BY create_time LIMIT " + limitSize + ")");
                // For example, a count of 10 drops to 0, so the next save recounts the table.
                noticeCount -= limitSize;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void markAsRead(List<NoticeInfo> notices, boolean isRead) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        for (NoticeInfo notice : notices) {
            ContentValues values = new ContentValues();
            values.put("is_read", isRead ? 1 : 0);
            // Every row with the notice's momentId gets the flag, whatever its user; an empty list
            // changes nothing.
            db.update("notices_new", values, "moment_id = ?", new String[] {notice.momentId});
        }
    }
}
