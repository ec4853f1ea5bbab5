/*
 * Stores the filePath extra of each received broadcast in a static field, overwriting the previous
 * value, and logs the action with that path.
 */
package com.belnonor.ciyuanbi.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class WallpaperReceiver extends BroadcastReceiver {
    public static String filePath;

    @Override
    public void onReceive(Context context, Intent intent) {
        filePath = intent.getStringExtra("filePath");
        Log.d(getClass().getSimpleName(), "intent action=" + intent.getAction() + "; file name=" + filePath);
    }
}
