/*
 * Keeps the storage root in static state shared by every getter, and each directory path is that
 * root plus a fixed subfolder ending in a slash. init falls back to the app's private files dir
 * when no root was set, records whether the app is debuggable, and creates the three folders.
 */
package com.zalleren.camera;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import java.io.File;

/**
 * Where recordings, their thumbnails and ffmpeg's temp files go. setStorageDir then init.
 */
public class CameraUtils {
    private static String storageDir;
    private static boolean logToStdout;

    public static void setStorageDir(String dir) {
        // Ensures exactly one trailing slash so the getters can append names directly; e.g.
        // "/data/app" becomes "/data/app/".
        storageDir = dir.endsWith("/") ? dir : dir + "/";
    }

    public static void init(Context context) {
        if (storageDir == null) {
            setStorageDir(context.getFilesDir().getAbsolutePath());
        }
        logToStdout = (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        new File(getVideoDir()).mkdirs();
        new File(getThumbnailDir()).mkdirs();
        new File(getTempDir()).mkdirs();
    }

    /**
     * Recordings; the video gallery looks for thumbnails beside videos under "/kankan/".
     */
    public static String getVideoDir() {
        return storageDir + "kankan/";
    }

    public static String getThumbnailDir() {
        return storageDir + "thumbnails/";
    }

    public static String getTempDir() {
        return storageDir + "temp/";
    }

    public static boolean isLogToStdout() {
        return logToStdout;
    }
}
