package com.caishi.astraealib.util;

/** As {@link com.caishi.astraealib.common.HashUtils}. */
public class HashUtils extends com.caishi.astraealib.common.HashUtils {
}
