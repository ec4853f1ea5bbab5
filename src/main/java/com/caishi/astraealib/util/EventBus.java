package com.caishi.astraealib.util;

/** Same bus as {@link com.caishi.astraealib.common.EventBus}. */
public class EventBus extends com.caishi.astraealib.common.EventBus {
}
