/*
 * Small blocking file helpers. Name-based methods resolve against context.getFilesDir() and hand
 * off to the path-based read and write, which move whole files as UTF-8 text and report failure as
 * null or false instead of throwing. The media directory getters prefer external app storage and
 * fall back to internal storage when it is unavailable. They create the directory and return its
 * path ending in "/".
 */
package com.caishi.astraealib.common;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Text files by name in the app's files directory (or by full path), and the app's media
 * directories, each returned with a trailing "/". A missing file reads as null.
 */
public class FileHelper {
    public static String read(Context context, String name) {
        return read(new File(context.getFilesDir(), name).getPath());
    }

    public static String readText(Context context, String name) {
        return read(context, name);
    }

    public static String readFile(Context context, String name) {
        return read(context, name);
    }

    public static String read(String path) {
        File file = new File(path);
        // A directory and a missing path both read as null; an empty file reads as "".
        if (!file.isFile()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // in.read returns -1 at end of stream, which ends the loop; the bytes are collected
            // whole before decoding so a multi-byte character split across two buffers still
            // decodes correctly.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean write(Context context, String name, String text) {
        return write(new File(context.getFilesDir(), name).getPath(), text);
    }

    public static boolean writeText(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean writeFile(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean saveToFile(Context context, String name, String text) {
        return write(context, name, text);
    }

    public static boolean write(String path, String text) {
        ensureParentDir(path);
        try (OutputStream out = new FileOutputStream(path)) {
            // Replaces any existing content; null text leaves an empty file.
            out.write((text == null ? "" : text).getBytes("UTF-8"));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static boolean exists(String path) {
        return path != null && new File(path).exists();
    }

    public static void ensureParentDir(String path) {
        File parent = new File(path).getParentFile();
        // A bare file name has no parent, so nothing is created.
        if (parent != null) parent.mkdirs();
    }

    private static String dir(File base, String name) {
        File dir = new File(base, name);
        // mkdirs does nothing when the directory already exists, so repeated getter calls are
        // cheap.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** The media cache (downloaded videos), in external cache when there is one. */
    public static String getCacheDir(Context context) {
        File base = context.getExternalCacheDir();
        return dir(base != null ? base : context.getCacheDir(), "media");
    }

    public static String getVideoCacheDir(Context context) {
        return getCacheDir(context);
    }

    public static String getCacheDirectory(Context context) {
        return getCacheDir(context);
    }

    public static String getCachePath(Context context) {
        return getCacheDir(context);
    }

    /** Where recorded and captured media is kept. */
    public static String getStorageDir(Context context) {
        File base = context.getExternalFilesDir(null);
        return dir(base != null ? base : context.getFilesDir(), "media");
    }

    public static File createImageFile(Context context) {
        File dir = new File(getStorageDir(context));
        try {
            // createTempFile inserts a unique part between prefix and suffix and creates the empty
            // file on disk.
            return File.createTempFile("IMG_" + System.currentTimeMillis() + "_", ".jpg", dir);
        } catch (IOException e) {
            // This branch only builds a File object; nothing is created on disk.
            return new File(dir, "IMG_" + System.nanoTime() + ".jpg");
        }
    }
}
