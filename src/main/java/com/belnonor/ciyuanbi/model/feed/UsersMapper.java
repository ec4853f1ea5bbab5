/*
 * Shared stateless Func1 that casts each raw response to a users message and emits the inner user
 * list.
 */
package com.belnonor.ciyuanbi.model.feed;

import com.zalleren.appointment.model.entity.Messages;

import java.net.ConnectException;

import rx.functions.Func1;
import rx.Observable;

final class UsersMapper implements Func1 {

    private static final UsersMapper instance = new UsersMapper();

    private UsersMapper() {}

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object o) {
        Messages.USERS_OBJ obj = (Messages.USERS_OBJ) o;
        // A missing response, data or result is reported as a ConnectException error instead of
        // emitting null.
        if (obj == null || obj.data == null || obj.data.result == null) {
            return Observable.error(new ConnectException());
        }
        return Observable.just(obj.data.result);
    }
}
