/*
 * Shared RxJava 1 Observable.Transformer instances for use with compose(), plus unsubscribe
 * helpers that tolerate nulls. Two raw transformers are created once, and every factory method
 * casts one of them to the caller's type, so no transformer is allocated per call. Every named
 * alias returns IO_TO_MAIN; only io() returns IO_ONLY.
 */
package com.zalleren.appointment.controller;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Scheduler transformers and unsubscribe helpers. Every transformer except io() subscribes on the
 * io scheduler and delivers on the main thread; io() delivers on the io scheduler. The many names
 * are the names the callers use.
 */
public final class RxUtils {

    /**
     * Raw type so one instance serves every element type. subscribeOn moves the upstream work onto
     * the io pool, and observeOn hands each notification to the main looper.
     */
    private static final Observable.Transformer IO_TO_MAIN = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread());
        }
    };

    /**
     * Without observeOn, subscribers also run on an io thread and must post to the main thread
     * themselves before touching views.
     */
    private static final Observable.Transformer IO_ONLY = new Observable.Transformer() {
        @Override
        public Object call(Object observable) {
            return ((Observable) observable).subscribeOn(Schedulers.io());
        }
    };

    private RxUtils() {
    }

    /**
     * The unchecked cast holds because both transformers return the same Observable with only its
     * schedulers changed, so items keep type T.
     */
    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> applySchedulers() {
        return (Observable.Transformer<T, T>) IO_TO_MAIN;
    }

    @SuppressWarnings("unchecked")
    public static <T> Observable.Transformer<T, T> io() {
        return (Observable.Transformer<T, T>) IO_ONLY;
    }

    /**
     * Every alias from here on returns the same IO_TO_MAIN instance, so any two of them compare
     * equal.
     */
    public static <T> Observable.Transformer<T, T> ioToMain() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyIoMain() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyIoSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyApiSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyAsyncSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyHttpSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyActionSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyLoadSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> applyRequestSchedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> schedulers() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> schedulersForAction() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> schedulersForQuery() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> mainThread() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> mainScheduler() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> mainSchedulers() { return applySchedulers(); }

    /**
     * Despite its name, this delivers on the main thread like the other aliases; io() is the only
     * one that stays off it.
     */
    public static <T> Observable.Transformer<T, T> ioThread() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> ioScheduler() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> ioTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> ionSingle() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> transformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> defaultTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> actionTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> queryTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> submitTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> loadTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> requestTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> feedTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> dataTransformer() { return applySchedulers(); }

    public static <T> Observable.Transformer<T, T> listTransformer() { return applySchedulers(); }

    /**
     * Null entries, and a null array, are skipped; subscriptions already ended are left alone.
     */
    public static void unsubscribe(Subscription... subscriptions) {
        // A call with no arguments passes an empty array and does nothing. Only an explicit null
        // array reaches this check.
        if (subscriptions == null) return;
        for (Subscription subscription : subscriptions) {
            if (subscription != null && !subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
    }

    /**
     * Delegates to unsubscribe with the same array, so the null handling is identical.
     */
    public static void unsubscribeAll(Subscription... subscriptions) {
        unsubscribe(subscriptions);
    }
}
