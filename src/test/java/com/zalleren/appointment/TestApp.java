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
        Backend.start();
        getSharedPreferences(NetworkUtils.PREFS, Context.MODE_PRIVATE).edit()
                .putInt(NetworkUtils.KEY_HOST_INDEX, 3).putString(NetworkUtils.KEY_COMPUTER_IP, "127.0.0.1").commit();
        super.onCreate();
    }
}
