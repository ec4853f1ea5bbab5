/*
 * Hashing maps equal URLs to one stable 32-character name.
 */
package com.caishi.astraealib.common;

/** A file-name-safe name for a URL: its MD5 hex. */
public class FileNameUtils {
    public static String encode(String url) {
        return HashUtils.hash(url);
    }
}
