package com.zalleren.appointment;

import android.content.Context;

import backend.Backend;

import com.caishi.astraealib.common.NetworkUtils;
import com.facebook.soloader.SoLoader;
import com.zalleren.appointment.bootstrap.AppTinkerApplication;

/**
 * The app's own Application under Robolectric, set up as a run on this machine: the backend stand-in is up
 * and the app's host preferences point at it (host index 3, computer IP 127.0.0.1) before the app starts.
 * SoLoader's test mode stands in for the native library folder Robolectric lacks.
 */
public class TestApp extends AppTinkerApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        resetClickGuard();
        resetSession();
        Backend.start();
        getSharedPreferences(NetworkUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NetworkUtils.KEY_HOST_INDEX, 3).putString(NetworkUtils.KEY_COMPUTER_IP, "127.0.0.1").commit();
        super.onCreate();
    }

    /**
     * Robolectric gives every test a new Application with empty app data, but the JVM keeps the app's static
     * state: start each test as a new install does, with no session and no stores bound to the old data.
     */
    private static void resetSession() {
        com.caishi.astraealib.AuthState.userId = com.caishi.astraealib.AuthState.defaultUserId;
        com.caishi.astraealib.AuthState.credential = null;
        String repo = "com.zalleren.appointment.model.repository.";
        clear("com.zalleren.appointment.bootstrap.UserSession", "session");
        clear("com.zalleren.appointment.config.AppState", "channelList");
        clear("com.hwangjr.rxbus.RxBus", "sBus"); // the screens of earlier tests stay registered on the old bus
        for (String store : new String[] {"UserDao", "NoticeStore", "CachedMomentRepository", "CachedUserRepository",
                "local.DatabaseHelper", "local.DiscoveryUserStore", "local.ApiClientFactory"}) {
            clear(repo + store, "instance");
        }
    }

    private static void clear(String className, String field) {
        try {
            java.lang.reflect.Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * ButterKnife blocks clicks until a message it posted after the last click runs; a test that ended before
     * that message left it blocked for every later test in the JVM.
     */
    private static void resetClickGuard() {
        try {
            java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
