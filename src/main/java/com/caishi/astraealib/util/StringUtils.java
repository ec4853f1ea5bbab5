package com.caishi.astraealib.util;

/** As {@link com.caishi.astraealib.common.StringUtils}. */
public class StringUtils extends com.caishi.astraealib.common.StringUtils {
}
