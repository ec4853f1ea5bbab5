/*
 * All three getters return the same RxBus.get() instance, so an event posted through one name
 * reaches subscribers registered through another.
 */
package com.caishi.astraealib.common;

import com.hwangjr.rxbus.Bus;
import com.hwangjr.rxbus.RxBus;

/** The app's one event bus; BusProvider and util.EventBus hand on to it. */
public class EventBus {
    public static Bus getDefault() {
        return RxBus.get();
    }

    public static Bus getInstance() {
        return RxBus.get();
    }

    public static Bus get() {
        return RxBus.get();
    }
}
