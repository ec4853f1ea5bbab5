/*
 * Shared stateless Func1 that casts the raw response to a moments message and emits its inner
 * result.
 */
package com.belnonor.ciyuanbi.model.feed;

import com.zalleren.appointment.model.entity.Messages;

import java.net.ConnectException;

import rx.functions.Func1;
import rx.Observable;

final class MomentsMapper implements Func1 {

    private static final MomentsMapper instance = new MomentsMapper();

    private MomentsMapper() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        Messages.MOMENTS_OBJ obj = (Messages.MOMENTS_OBJ) o;
        // A null response, data or result becomes a ConnectException error, so subscribers get an
        // error rather than a null list.
        return obj == null || obj.data == null || obj.data.result == null ? Observable.error(new ConnectException()) : Observable.just(obj.data.result);
    }
}
