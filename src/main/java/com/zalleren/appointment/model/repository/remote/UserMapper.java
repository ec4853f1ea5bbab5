/*
 * Unwraps a users response into its result list as a single-item Observable for UserRepository's
 * flatMap.
 */
package com.zalleren.appointment.model.repository.remote;

import com.zalleren.appointment.model.entity.Messages;

import rx.Observable;
import rx.functions.Func1;

final class UserMapper implements Func1 {
    private static final UserMapper INSTANCE = new UserMapper();

    private UserMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object object) {
        // No null checks here: a missing response, data or result throws inside flatMap, and that
        // reaches the subscriber's onError.
        return Observable.just(((Messages.USERS_OBJ) object).data.result);
    }
}
