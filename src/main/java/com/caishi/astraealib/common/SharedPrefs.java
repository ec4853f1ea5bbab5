/*
 * All values live in the private "user_prefs" file and are written with apply(). String setters go
 * through putString, so passing null deletes the key and the next read returns the default. The IM
 * token and the follow count are stored per user by appending the user id to a fixed key prefix.
 * Each also has a second pair of method names (saveToken/getToken, putInt/getInt) that use the
 * same keys.
 */
package com.caishi.astraealib.common;

import android.content.Context;
import android.content.SharedPreferences;

/** Account preferences: current and guest user id, and per-user IM token and follow count. */
public class SharedPrefs {
    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
    }

    private static void putString(Context context, String key, String value) {
        // Removing the key instead of storing null means that after setUserId(context, null),
        // getUserId(context, "x") answers "x".
        if (value == null) prefs(context).edit().remove(key).apply();
        else prefs(context).edit().putString(key, value).apply();
    }

    public static boolean isInitialized(Context context) {
        return prefs(context).getBoolean("initialized", false);
    }

    public static void setInitialized(Context context, boolean initialized) {
        prefs(context).edit().putBoolean("initialized", initialized).apply();
    }

    public static void setUserId(Context context, String userId) {
        putString(context, "user_id", userId);
    }

    public static void saveUserId(Context context, String userId) {
        setUserId(context, userId);
    }

    /**
     * The caller's default is returned only when no user id is stored.
     */
    public static String getUserId(Context context, String defaultUserId) {
        return prefs(context).getString("user_id", defaultUserId);
    }

    public static void setGuestUserId(Context context, String userId) {
        putString(context, "guest_user_id", userId);
    }

    public static String getGuestUserId(Context context) {
        return prefs(context).getString("guest_user_id", null);
    }

    public static void saveImToken(Context context, String userId, String token) {
        // The key is "im_token_" + userId, so tokens for "42" and "43" never collide; a null
        // userId makes the key "im_token_null".
        putString(context, "im_token_" + userId, token);
    }

    public static String getImToken(Context context, String userId) {
        return prefs(context).getString("im_token_" + userId, null);
    }

    public static void saveToken(Context context, String userId, String token) {
        saveImToken(context, userId, token);
    }

    public static String getToken(Context context, String userId) {
        return getImToken(context, userId);
    }

    public static void setFollowCount(Context context, String userId, int count) {
        prefs(context).edit().putInt("follow_count_" + userId, count).apply();
    }

    public static int getFollowCount(Context context, String userId) {
        // Returns 0 for a user whose count was never set.
        return prefs(context).getInt("follow_count_" + userId, 0);
    }

    public static void putInt(Context context, String userId, int count) {
        // Writes only the per-user follow count key.
        setFollowCount(context, userId, count);
    }

    public static int getInt(Context context, String userId) {
        return getFollowCount(context, userId);
    }
}
