/*
 * Keeps one locally stored record per user, serialized whole as JSON in user_info, on top of the
 * shared DatabaseHelper. Reads go through getUser, which never returns null. Writes go through
 * saveUser, which replaces the whole row. The two update methods read the current record, change
 * one field and write it back. That makes them last-writer-wins for the whole record, not per
 * field.
 */
package com.zalleren.appointment.model.repository;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.caishi.astraealib.common.JsonUtils;
import com.google.gson.JsonObject;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.repository.local.DatabaseHelper;

/**
 * Stores users in the user_info table, each as one JSON row keyed by user_id.
 */
public class UserDao {
    /**
     * One DAO per process, built on the first getInstance call. clearInstance only drops this
     * reference; the DatabaseHelper it wraps stays open.
     */
    private static UserDao instance;
    private final DatabaseHelper dbHelper;

    private UserDao(Context context) {
        dbHelper = DatabaseHelper.getInstance(context);
    }

    public static synchronized UserDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserDao(context);
        }
        return instance;
    }

    public static synchronized void clearInstance() {
        instance = null;
    }

    /**
     * Never null: an unknown id gives a new guest UserInfo carrying that id and no credential.
     */
    public UserInfo getUser(String userId) {
        // Stays null when the id is null (no query is run), when no row matches, or when the
        // stored JSON fails to parse. Each of these falls through to the guest object below.
        UserInfo user = null;
        if (userId != null) {
            Cursor cursor = dbHelper.getReadableDatabase()
                    .rawQuery("SELECT data FROM user_info WHERE user_id = ?", new String[]{userId});
            try {
                if (cursor.moveToFirst()) {
                    // Only the first row is read; user_id is the table's primary key, so there is
                    // at most one.
                    user = JsonUtils.fromJson(cursor.getString(0), UserInfo.class);
                }
            } catch (Exception e) {
                // A parse failure is only logged; the caller gets a guest object, not an
                // exception.
                e.printStackTrace();
            } finally {
                cursor.close();
            }
        }
        return user != null ? user : new UserInfo().setUser_id(userId);
    }

    /**
     * Inserts or replaces the row of user.user_id; a user without an id is not stored. The
     * password field is never written.
     */
    public void saveUser(UserInfo user) {
        if (user == null || user.user_id == null) return;
        // The record goes through a Gson tree so the pwd property can be dropped before the row is
        // written.
        JsonObject json = JsonUtils.GSON.toJsonTree(user).getAsJsonObject();
        json.remove("pwd");
        ContentValues values = new ContentValues();
        values.put("user_id", user.user_id);
        values.put("data", json.toString());
        // replace is SQLite INSERT OR REPLACE on the user_id primary key, so the existing row is
        // overwritten rather than duplicated.
        dbHelper.getWritableDatabase().replace("user_info", null, values);
    }

    public void updateCredential(String userId, String credential) {
        // For an unknown id this is a fresh guest object, so the saved row will hold only the id
        // and the new credential. A null id makes saveUser return without writing.
        UserInfo user = getUser(userId);
        user.credential = credential;
        saveUser(user);
    }

    public void updateRemark(String userId, String remark) {
        // The same read-modify-write as updateCredential; every other stored field is written back
        // unchanged.
        UserInfo user = getUser(userId);
        user.remark = remark;
        saveUser(user);
    }
}
