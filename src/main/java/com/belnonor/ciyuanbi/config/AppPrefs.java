/*
 * Static helpers read and write three keys in one private SharedPreferences file named app_prefs,
 * looking the file up again from the given context on every call. Writes use apply, which changes
 * the in-memory values at once and saves them to disk in the background.
 */
package com.belnonor.ciyuanbi.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App preferences: the live-wallpaper video file, the audio mute setting shared by the previews
 * and the live wallpaper, and whether the page-switch guide is still to be shown.
 */
public class AppPrefs {
    private static final String NAME = "app_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static String getFileName(Context context) {
        // Returns null until setFileName has stored a name.
        return prefs(context).getString("file_name", null);
    }

    public static void setFileName(Context context, String fileName) {
        prefs(context).edit().putString("file_name", fileName).apply();
    }

    public static boolean isAudioMuted(Context context) {
        // An unset key counts as not muted.
        return prefs(context).getBoolean("audio_muted", false);
    }

    public static void setAudioMuted(Context context, boolean muted) {
        prefs(context).edit().putBoolean("audio_muted", muted).apply();
    }

    public static boolean isPageSwitchGuide(Context context) {
        // An unset key counts as true, so the guide keeps showing until it is set to false.
        return prefs(context).getBoolean("page_switch_guide", true);
    }

    public static void setPageSwitchGuide(Context context, boolean show) {
        prefs(context).edit().putBoolean("page_switch_guide", show).apply();
    }
}
