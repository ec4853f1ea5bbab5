/*
 * A second entry point to HashUtils.hash for byte arrays.
 */
package com.caishi.astraealib.common;

/** MD5 hex of bytes, as {@link HashUtils}. */
public class DigestUtil {
    public static String digest(byte[] data) {
        return HashUtils.hash(data);
    }
}
