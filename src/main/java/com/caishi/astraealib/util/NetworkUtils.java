package com.caishi.astraealib.util;

/** Same settings as {@link com.caishi.astraealib.common.NetworkUtils}. */
public class NetworkUtils extends com.caishi.astraealib.common.NetworkUtils {
}
