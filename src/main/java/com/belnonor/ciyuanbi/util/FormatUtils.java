/*
 * Thin formatting helpers: durations are passed to the library's TimeFormat, and sizes are scaled
 * by powers of 1024 and shown with one decimal.
 */
package com.belnonor.ciyuanbi.util;

import com.caishi.astraealib.common.TimeFormat;

import java.util.Locale;

/**
 * Display formats for wallpaper durations (milliseconds) and file sizes (bytes).
 */
public class FormatUtils {

    public static String formatDuration(long millis) {
        return TimeFormat.formatDuration(millis, false);
    }

    /**
     * 1536 gives "1.5K", 3145728 gives "3.0M".
     */
    public static String formatSize(long bytes) {
        // Locale.ROOT keeps the decimal point a dot on every device. For example, 1023 gives
        // "1023B", and 1048575 gives "1024.0K" because the rounding happens after the K branch has
        // been chosen.
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fK", bytes / 1024f);
        } else if (bytes < 1024L * 1024 * 1024) {
            return String.format(Locale.ROOT, "%.1fM", bytes / (1024f * 1024));
        }
        return String.format(Locale.ROOT, "%.1fG", bytes / (1024f * 1024 * 1024));
    }
}
