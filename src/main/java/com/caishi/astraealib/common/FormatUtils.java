/*
 * Formats profile fields for display; the date goes through TimeFormat with a fixed pattern.
 */
package com.caishi.astraealib.common;

/** Profile text: a date (e.g. a birthday) as yyyy-MM-dd, a mobile number with its middle masked. */
public class FormatUtils {
    public static String formatDate(long millis) {
        return TimeFormat.format(millis, "yyyy-MM-dd");
    }

    /** "13812345678" becomes "138****5678"; shorter numbers are shown as they are. */
    public static String formatMobile(String mobile) {
        if (mobile == null || mobile.length() < 11) return mobile;
        // Keeps the first three and last four characters, so a 13-digit "8613812345678" becomes
        // "861****5678".
        return mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4);
    }
}
