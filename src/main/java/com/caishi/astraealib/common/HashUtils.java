/*
 * Computes MD5 digests and renders each as 32 lowercase hex characters; the string form encodes as
 * UTF-8 and calls the byte form.
 */
package com.caishi.astraealib.common;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 as lowercase hex, of a UTF-8 string or of bytes (e.g. a package signature). */
public class HashUtils {
    public static String hash(String text) {
        try {
            return hash(text.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8; a null text throws NullPointerException
            // before this point.
            throw new IllegalStateException(e);
        }
    }

    public static String hash(byte[] data) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder hex = new StringBuilder(digest.length * 2);
            // Masking with 0xf removes sign extension: byte -1 gives (b >> 4) & 0xf = 15, written
            // "f".
            for (byte b : digest) hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
