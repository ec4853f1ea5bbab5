/*
 * A null value from onNext also logs, with code 0. The tag is the runtime subclass's simple name,
 * which is empty for an anonymous subclass, and Logger.warn prints only at level 2 or above.
 */
package com.zalleren.appointment.controller;

import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.network.HttpCallback;

/**
 * HttpCallback for the account calls. Its own handling, which subclasses run through
 * super.onResult first, only logs a call that came back without a result.
 */
public class ApiSubscriber<T> extends HttpCallback<T> {

    @Override
    public void onResult(T result, int code) {
        if (result == null) {
            Logger.warn(getClass(), "request failed, code " + code);
        }
    }
}
