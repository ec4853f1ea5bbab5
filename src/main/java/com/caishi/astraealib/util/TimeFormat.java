package com.caishi.astraealib.util;

/** As {@link com.caishi.astraealib.common.TimeFormat}. */
public class TimeFormat extends com.caishi.astraealib.common.TimeFormat {
}
