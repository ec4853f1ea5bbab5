/*
 * Stores and reads string values in the private "pref_social" preferences file.
 */
package com.belnonor.ciyuanbi.social.storage;

import android.content.Context;

public abstract class SocialPreferences {

    private static final String SOCIAL_PREFERENCE = "pref_social";

    public static void putSocialPref(Context context, String key, String value) {
        // apply writes to disk asynchronously, while the new value is visible to reads at once.
        context.getSharedPreferences(SOCIAL_PREFERENCE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getSocialPref(Context context, String key) {
        // Returns null when the key was never stored.
        return context.getSharedPreferences(SOCIAL_PREFERENCE, Context.MODE_PRIVATE).getString(key, null);
    }

    
}
