/*
 * md5 only forwards to HashUtils.hash and returns its result unchanged.
 */
package com.caishi.astraealib.common;

/** MD5 hex of a string, as {@link HashUtils}. */
public class Md5Util {
    public static String md5(String text) {
        return HashUtils.hash(text);
    }
}
