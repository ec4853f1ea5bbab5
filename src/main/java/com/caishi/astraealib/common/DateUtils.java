/*
 * Formats a millisecond timestamp as yyyy-MM-dd through FormatUtils.
 */
package com.caishi.astraealib.common;

/** As {@link FormatUtils#formatDate}. */
public class DateUtils {
    public static String format(long millis) {
        return FormatUtils.formatDate(millis);
    }
}
