/*
 * Stores and reads string values in the private pref_social SharedPreferences file. apply writes
 * asynchronously, and loadPref returns null for a key that is absent.
 */
package com.zalleren.appointment.social.storage;

import android.content.Context;

public abstract class SocialPrefs {

    public static void savePref(Context ctx, String key, String value) {
        ctx.getSharedPreferences("pref_social", Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
    }

    public static String loadPref(Context ctx, String key) {
        return ctx.getSharedPreferences("pref_social", Context.MODE_PRIVATE)
                .getString(key, null);
    }
}
