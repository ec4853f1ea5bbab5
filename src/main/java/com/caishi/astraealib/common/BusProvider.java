package com.caishi.astraealib.common;

/** Same bus as {@link EventBus}. */
public class BusProvider extends EventBus {
}
