/*
 * Every getter and setter opens the same private "network_prefs" file and saves with apply(), so a
 * save returns at once and later reads in this process see the new value. Several methods are
 * second names for one key: savePolicy, getHostIndex and getServerEnv share host_index,
 * getTestHost reads computer_ip, and isDebuggable reads the stored debug switch. Connectivity
 * questions pass straight through to ConnectionChecker.
 */
package com.caishi.astraealib.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Network settings kept in one preference file: the API host index (server policy), the
 * computer IP used by host index 3, the mode, the debug switch and the last known location.
 */
public class NetworkUtils {
    public static final String PREFS = "network_prefs";
    public static final String KEY_HOST_INDEX = "host_index";
    public static final String KEY_COMPUTER_IP = "computer_ip";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void savePolicy(Context context, int policy) {
        prefs(context).edit().putInt(KEY_HOST_INDEX, policy).apply();
    }

    public static int getHostIndex(Context context) {
        // Returns 0 when no index was ever saved.
        return prefs(context).getInt(KEY_HOST_INDEX, 0);
    }

    public static int getServerEnv(Context context) {
        return getHostIndex(context);
    }

    public static String getComputerIp(Context context) {
        // Returns null until an IP has been stored.
        return prefs(context).getString(KEY_COMPUTER_IP, null);
    }

    public static String getTestHost(Context context) {
        return getComputerIp(context);
    }

    public static void saveMode(Context context, int mode) {
        prefs(context).edit().putInt("mode", mode).apply();
    }

    public static int getMode(Context context) {
        return prefs(context).getInt("mode", 0);
    }

    public static void setDebugMode(Context context, boolean debug) {
        prefs(context).edit().putBoolean("debug", debug).apply();
    }

    public static boolean isDebugMode(Context context) {
        // Reflects only the stored switch, which defaults to false, and not whether the app build
        // is debuggable.
        return prefs(context).getBoolean("debug", false);
    }

    public static boolean isDebuggable(Context context) {
        return isDebugMode(context);
    }

    public static void saveLatitude(Context context, double latitude) {
        // The value is stored as text because preferences have no double type; String.valueOf
        // keeps full precision, so 31.2304 reads back as 31.2304.
        prefs(context).edit().putString("latitude", String.valueOf(latitude)).apply();
    }

    public static void saveLongitude(Context context, double longitude) {
        prefs(context).edit().putString("longitude", String.valueOf(longitude)).apply();
    }

    public static double getLatitude(Context context) {
        // An unsaved value reads as 0.0 through the "0" default.
        return Double.parseDouble(prefs(context).getString("latitude", "0"));
    }

    public static double getLongitude(Context context) {
        return Double.parseDouble(prefs(context).getString("longitude", "0"));
    }

    public static boolean isConnected() {
        return ConnectionChecker.isConnected();
    }

    /** 100 wifi, 101 mobile, 103 none. */
    public static int getNetworkType(Context context) {
        return ConnectionChecker.getType(context);
    }
}
