/*
 * Turns RxJava's three Subscriber callbacks into one outcome per value or error. onNext and
 * onError both call deliver, which calls the four hooks in a fixed order. A subclass that
 * overrides more than one hook receives the same outcome several times.
 */
package com.caishi.astraealib.network;

import java.io.IOException;
import java.util.NoSuchElementException;

import rx.Subscriber;

/**
 * Subscriber for one API call that hands the outcome to a single hook, (result, code). Subclasses
 * override whichever of {@link #onResult}, {@link #onResponse}, {@link #onSuccess} or
 * {@link #handle} suits them; all four are called. A value arrives with {@link #CODE_SUCCESS}; an
 * error arrives as a null result with {@link #CODE_NO_MORE_DATA} (the source ended without a
 * value), {@link #CODE_NETWORK_ERROR} (any IOException: no connection, timeout, unknown host) or
 * {@link #CODE_SERVER_ERROR} (anything else: HTTP error status, unreadable body).
 */
public abstract class HttpCallback<T> extends Subscriber<T> {
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_NO_MORE_DATA = 100;
    public static final int CODE_NETWORK_ERROR = 103;
    public static final int CODE_SERVER_ERROR = 104;

    public void onResult(T result, int code) {
    }

    public void onResponse(T result, int code) {
    }

    public void onSuccess(T result, int code) {
    }

    public void handle(T result, int code) {
    }

    @Override
    public void onNext(T t) {
        // Every emitted value counts as success, including a null one, which reaches the hooks as
        // a null result with code 0.
        deliver(t, CODE_SUCCESS);
    }

    @Override
    public void onError(Throwable e) {
        deliver(null, codeOf(e));
    }

    @Override
    public void onCompleted() {
    }

    /** Maps an error to the code the hooks receive. */
    public static int codeOf(Throwable e) {
        if (e instanceof NoSuchElementException) {
            return CODE_NO_MORE_DATA;
        }
        // Example: a SocketTimeoutException is an IOException and maps to 103, while an
        // IllegalStateException maps to 104.
        if (e instanceof IOException) {
            return CODE_NETWORK_ERROR;
        }
        return CODE_SERVER_ERROR;
    }

    private void deliver(T result, int code) {
        onResult(result, code);
        onResponse(result, code);
        onSuccess(result, code);
        handle(result, code);
    }
}
