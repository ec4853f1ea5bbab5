package com.caishi.astraealib.common;

/** The password as sent to the server: its MD5, as {@link HashUtils}. */
public class PasswordHasher extends HashUtils {
}
