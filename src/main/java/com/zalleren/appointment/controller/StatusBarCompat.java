/*
 * Switches an Activity's status-bar icons between dark and light, and returns whether any method
 * applied. The platform flag path is tried first. The Flyme path writes a vendor bit into the
 * window's layout params by reflection.
 */
package com.zalleren.appointment.controller;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;

/**
 * Light mode means dark status-bar icons, for a light status-bar background.
 */
public final class StatusBarCompat {

    private StatusBarCompat() {
    }

    /**
     * On Android 6.0 and above this sets or clears SYSTEM_UI_FLAG_LIGHT_STATUS_BAR; below that, on
     * Flyme, the Meizu layout flag. Elsewhere it does nothing and returns false.
     */
    public static boolean setLightMode(Activity activity, boolean light) {
        Window window = activity.getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            // Reads the current flags and changes only the light-status bit, so fullscreen or
            // navigation flags set elsewhere survive.
            int flags = decor.getSystemUiVisibility();
            decor.setSystemUiVisibility(light ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            return true;
        }
        if (ConnectionUtils.isFlyme()) {
            try {
                WindowManager.LayoutParams lp = window.getAttributes();
                // Both fields are looked up by name at runtime. If either is absent,
                // NoSuchFieldException lands in the catch and the method returns false.
                Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
                Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
                darkFlag.setAccessible(true);
                meizuFlags.setAccessible(true);
                // getInt(null) is used because the dark-icon bit is a static field, while
                // meizuFlags is read from this window's own params.
                int bit = darkFlag.getInt(null);
                int value = meizuFlags.getInt(lp);
                meizuFlags.setInt(lp, light ? value | bit : value & ~bit);
                // The changed params take effect only once they are set back on the window.
                window.setAttributes(lp);
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
