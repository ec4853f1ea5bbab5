/*
 * formatBirthday adds no logic and returns the inherited formatDate for the same millis.
 */
package com.caishi.astraealib.common;

/** As {@link FormatUtils}. */
public class TextFormatter extends FormatUtils {
    public static String formatBirthday(long millis) {
        return formatDate(millis);
    }
}
