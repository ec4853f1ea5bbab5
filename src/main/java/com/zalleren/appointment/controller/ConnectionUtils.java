/*
 * Every answer rests on two checks: an exact case-insensitive match on the manufacturer string and
 * the SDK level. The remaining methods are other names for those results, so callers can ask by
 * feature rather than by vendor.
 */
package com.zalleren.appointment.controller;

import android.os.Build;

/**
 * Which status-bar styling the device's system supports, judged from Build.MANUFACTURER and
 * Build.VERSION: MIUI (Xiaomi) sets dark status-bar icons through its own window flag, Flyme
 * (Meizu) through its own layout flag, and Android 6.0 and above through
 * SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
 */
public final class ConnectionUtils {

    private ConnectionUtils() {
    }

    public static boolean isMiui() {
        // Only an exact match counts: "Xiaomi" and "XIAOMI" pass, while "xiaomi inc" does not.
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isFlyme() {
        return "meizu".equalsIgnoreCase(Build.MANUFACTURER);
    }

    /**
     * True where StatusBarCompat.setLightMode can darken the status-bar icons without the MIUI
     * flag.
     */
    public static boolean isLightModeSupported() {
        // A Xiaomi device below Android 6.0 answers false here; only supportsDarkStatusBar covers
        // it.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M || isFlyme();
    }

    /** The MIUI dark status-bar flag is available. */
    public static boolean supportsDarkStatusBar() {
        return isMiui();
    }

    /** A transparent status bar over a light toolbar stays readable on MIUI. */
    public static boolean hasImmersiveStatusBar() {
        return isMiui();
    }

    /** A transparent status bar over a light toolbar stays readable on Flyme. */
    public static boolean hasTranslucentStatusBar() {
        return isFlyme();
    }

    /**
     * Gives the same answer as isMiui, just as keepsToolbarTransparent equals isFlyme.
     */
    public static boolean skipsToolbarBackground() {
        return hasImmersiveStatusBar();
    }

    public static boolean keepsToolbarTransparent() {
        return hasTranslucentStatusBar();
    }
}
