/*
 * Plain static fields, null until the app assigns them.
 */
package com.caishi.astraealib;

/** Build facts the app sets at start: distribution channel and version name. */
public class LibConfig {
    public static String channel;
    public static String version;
}
