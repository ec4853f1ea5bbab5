/*
 * Every public method reduces to print with an Android priority and an importance from 1 (verbose)
 * to 4 (warn). print compares that importance with 6 - level and only then calls Log.println.
 */
package com.caishi.astraealib.common;

import android.util.Log;

/**
 * Log output gated by {@link #level}: 0 logs nothing, 5 logs everything; each step down drops
 * the least important kind (verbose, then debug, info, warn). The tag may be a String or a Class.
 */
public class Logger {
    public static int level = 0;

    private static void print(int priority, int importance, Object tag, Object message) {
        // Example: level 3 gives a threshold of 3, so info (3) and warn (4) print while debug and
        // verbose return early. Level 5 gives 1 and lets every kind through.
        if (level <= 0 || importance < 6 - level) return;
        // A Class tag uses getSimpleName, so getClass() tags by the short name; a null tag becomes
        // "null".
        String name = tag instanceof Class ? ((Class<?>) tag).getSimpleName() : String.valueOf(tag);
        Log.println(priority, name, String.valueOf(message));
    }

    public static void verbose(Object tag, Object message) {
        print(Log.VERBOSE, 1, tag, message);
    }

    public static void debug(Object tag, Object message) {
        print(Log.DEBUG, 2, tag, message);
    }

    public static void d(Object tag, Object message) {
        debug(tag, message);
    }

    public static void log(Object tag, Object message) {
        debug(tag, message);
    }

    public static void logFromClass(Class<?> tag, Object message) {
        debug(tag, message);
    }

    public static void i(Object tag, Object message) {
        print(Log.INFO, 3, tag, message);
    }

    public static void warn(Object tag, Object message) {
        print(Log.WARN, 4, tag, message);
    }
}
