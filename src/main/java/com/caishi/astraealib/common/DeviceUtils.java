package com.caishi.astraealib.common;

/** As {@link ScreenUtils}. */
public class DeviceUtils extends ScreenUtils {
}
