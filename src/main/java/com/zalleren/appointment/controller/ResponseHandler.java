/*
 * Logging base for HttpCallback. handle(result, code) does nothing with a result and warns with
 * the code when there is none.
 */
package com.zalleren.appointment.controller;

import com.caishi.astraealib.common.Logger;
import com.caishi.astraealib.network.HttpCallback;

/**
 * HttpCallback for the session's login calls. Its own handling, which subclasses run through
 * super.handle first, only logs a call that came back without a result.
 */
public class ResponseHandler<T> extends HttpCallback<T> {

    @Override
    public void handle(T result, int code) {
        // getClass() names the concrete subclass, so the log shows which handler saw the empty
        // result.
        if (result == null) {
            Logger.warn(getClass(), "request failed, code " + code);
        }
    }
}
