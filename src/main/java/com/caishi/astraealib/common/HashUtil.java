package com.caishi.astraealib.common;

/** As {@link HashUtils}. */
public class HashUtil extends HashUtils {
}
