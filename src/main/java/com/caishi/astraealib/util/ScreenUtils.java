package com.caishi.astraealib.util;

/** As {@link com.caishi.astraealib.common.ScreenUtils}. */
public class ScreenUtils extends com.caishi.astraealib.common.ScreenUtils {
}
