package com.caishi.astraealib.common;

/** As {@link Logger}. */
public class LogUtil extends Logger {
}
