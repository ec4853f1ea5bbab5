/*
 * Tracks connectivity through static state shared by all callers. init must run once before the
 * queries give real answers: until then the stored context is null and every query reports NONE.
 * The broadcast receiver that init registers compares each new type with the last one and notifies
 * the listener list only when the type changes.
 */
package com.caishi.astraealib.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection state of the device. init keeps the application context and reports each change
 * of connection type to the listeners: 100 wifi, 101 mobile, 103 none.
 */
public class ConnectionChecker {
    public static final int WIFI = 100;
    public static final int MOBILE = 101;
    public static final int NONE = 103;

    public interface Listener {
        void onNetworkChanged(int type);
    }

    public interface NetworkListener extends Listener {
    }

    /**
     * Copy-on-write, so a listener can register or unregister from inside onNetworkChanged without
     * breaking the loop.
     */
    private static final List<Listener> listeners = new CopyOnWriteArrayList<>();
    private static Context context;
    private static int lastType = NONE;

    public static synchronized void init(Context c) {
        // Only the first call takes effect; later calls, even with another context, are ignored.
        if (context != null) return;
        // The application context outlives any activity, so the receiver is not tied to one
        // screen.
        context = c.getApplicationContext() != null ? c.getApplicationContext() : c;
        lastType = getType(context);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context ctx, Intent intent) {
                int type = getType(ctx);
                // Repeated broadcasts for the same state, for example two while wifi stays up, are
                // dropped.
                if (type == lastType) return;
                lastType = type;
                for (Listener listener : listeners) listener.onNetworkChanged(type);
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public static int getType(Context c) {
        if (c == null) return NONE;
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return NONE;
        // Any connected type other than wifi, ethernet included, counts as MOBILE.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
    }

    public static boolean isConnected() {
        return getType(context) != NONE;
    }

    public static boolean isNetworkAvailable() {
        return isConnected();
    }

    public static boolean isWifi() {
        return getType(context) == WIFI;
    }

    public static boolean isWifiConnected() {
        return isWifi();
    }

    public static boolean isMobileNetwork() {
        return getType(context) == MOBILE;
    }

    public static void addListener(Listener listener) {
        // Null and already registered listeners are ignored, so each listener gets one callback
        // per change.
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public static void register(Listener listener) {
        addListener(listener);
    }

    public static void unregister(Listener listener) {
        listeners.remove(listener);
    }
}
