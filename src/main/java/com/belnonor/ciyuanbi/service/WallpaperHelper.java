/*
 * Opens the system live-wallpaper picker preset to LiveWallpaperService and saves the chosen video
 * path. It then sends that path to the service and records the action as a Umeng analytics event.
 */
package com.belnonor.ciyuanbi.service;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.caishi.astraealib.common.Logger;
import com.belnonor.ciyuanbi.config.AppPrefs;

import java.util.HashMap;

public class WallpaperHelper {

    public static void setWallpaper(Activity activity, String filePath, int source, String id) {
        Intent intent = new Intent(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER);
        intent.putExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT, new ComponentName(activity, LiveWallpaperService.class));
        activity.startActivity(intent);

        // The path is saved before the service starts, so a freshly created service also finds it
        // in AppPrefs during onCreate.
        AppPrefs.setFileName(activity, filePath);
        activity.startService(new Intent(activity, LiveWallpaperService.class).putExtra("filePath", filePath).putExtra("action", 1));
        logEvent(activity, "set_wallpaper", "from", source == 0 ? "local" : "download", "id", id);
    }

    public static void logEvent(Context context, String eventName, String... params) {
        Logger.debug("Event", eventName);
        // params are key/value pairs
        if (params != null && params.length > 0 && params.length % 2 == 0) {
            HashMap<String, String> options = new HashMap<>();
            for (int i = 0; i < params.length; i += 2) {
                String key = params[i];
                String val = params[i + 1];
                options.put(key, val);
            }
            com.umeng.analytics.MobclickAgent.onEvent(context, eventName, options);
        } else {
            com.umeng.analytics.MobclickAgent.onEvent(context, eventName);
        }
    }
}
