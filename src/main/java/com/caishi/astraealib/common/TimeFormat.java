/*
 * Second-based inputs are multiplied by 1000, and negative durations or future times are clamped
 * to zero first.
 */
package com.caishi.astraealib.common;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Times and durations as text. Times and durations are in milliseconds unless named otherwise. */
public class TimeFormat {
    /** Play position: "mm:ss", or "h:mm:ss" from one hour. */
    public static String format(long millis) {
        // Example: 65000 gives "01:05", and 3725000 is 3725 s, which gives "1:02:05".
        long s = Math.max(0, millis) / 1000;
        return s >= 3600 ? String.format(Locale.US, "%d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    public static String format(long millis, String pattern) {
        // A new SimpleDateFormat is built on each call, in the device's default locale and time
        // zone.
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(millis));
    }

    public static String formatDate(long seconds, String pattern) {
        // Takes seconds, so a value of 60 is formatted as 60000 ms.
        return format(seconds * 1000, pattern);
    }

    /** Countdown: "HH:mm:ss", never below zero. */
    public static String formatDuration(long millis) {
        return formatDuration(millis, true);
    }

    /** "HH:mm:ss" with hours, else "mm:ss" (minutes may pass 59). */
    public static String formatDuration(long millis, boolean withHours) {
        long s = Math.max(0, millis) / 1000;
        // Hours are not wrapped at 24, so 90000 s gives "25:00:00"; without hours, 3725 s gives
        // "62:05".
        return withHours ? String.format(Locale.US, "%02d:%02d:%02d", s / 3600, s / 60 % 60, s % 60)
                : String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }

    /** "刚刚", "N分钟前", "N小时前", "N天前" (under 30 days), else the date. */
    public static String formatRelative(long time, long now) {
        // A time in the future reads as "刚刚". A gap of 7200000 ms is 7200 s, which gives "2小时前";
        // exactly 30 days (2592000 s) falls through to the date.
        long s = Math.max(0, now - time) / 1000;
        if (s < 60) return "刚刚";
        if (s < 3600) return s / 60 + "分钟前";
        if (s < 86400) return s / 3600 + "小时前";
        if (s < 30 * 86400L) return s / 86400 + "天前";
        return format(time, "yyyy-MM-dd");
    }
}
