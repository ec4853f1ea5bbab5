/*
 * Process-wide static sign-in state: userId starts at "0", and the user counts as signed in only
 * while credential is non-empty.
 */
package com.caishi.astraealib;

import android.text.TextUtils;

/**
 * The signed-in user's id and credential, sent with every request. AuthStore and UserSession
 * name the same fields.
 */
public class AuthState {
    public static final String defaultUserId = "0";
    public static String userId = defaultUserId;
    public static String credential;

    public static boolean isAuthorized() {
        return !TextUtils.isEmpty(credential);
    }
}
