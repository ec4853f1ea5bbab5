/*
 * init builds a fixed prefix once from the package name, the LibConfig version and channel, and
 * device details. build then appends the optional path and the current AuthState credential on
 * each request.
 */
package com.zalleren.appointment.api;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.caishi.astraealib.AuthState;
import com.caishi.astraealib.LibConfig;

/**
 * 请求头 User-Agent
 */

public class UserAgents {

    private static String base = "";

    public static void init(Context context) {
        base = context.getPackageName() + "/" + LibConfig.version + " (Android " + Build.VERSION.RELEASE
                + "; " + Build.MANUFACTURER + " " + Build.MODEL + "; channel " + LibConfig.channel + ")";
    }

    /**
     * path is the request path, passed only for the account host; null otherwise. The signed-in
     * user's credential rides along so the server knows who calls.
     */
    public static String build(String path) {
        // Before init, base is "", so the header starts with the path. build("/login") gives base
        // + " /login", and the credential is read at each call and added only when non-empty.
        String ua = path == null ? base : base + " " + path;
        return TextUtils.isEmpty(AuthState.credential) ? ua : ua + " credential/" + AuthState.credential;
    }
}
