/*
 * Turns a moments response into either its result list or a ConnectException error, for use with
 * flatMap in MomentRepository.
 */
package com.zalleren.appointment.model.repository.remote;

import com.zalleren.appointment.model.entity.Messages;

import rx.Observable;
import rx.functions.Func1;

import java.net.ConnectException;

final class MomentMapper implements Func1 {
    private static final MomentMapper INSTANCE = new MomentMapper();

    private MomentMapper() {
    }

    public static Func1 getInstance() {
        return INSTANCE;
    }

    @Override
    public Object call(Object object) {
        Messages.MOMENTS_OBJ obj = (Messages.MOMENTS_OBJ) object;
        // A missing response, data block or result list all become a ConnectException, so
        // subscribers handle a malformed reply like a network failure.
        if (obj == null || obj.data == null || obj.data.result == null) {
            return Observable.error(new ConnectException());
        }
        return Observable.just(obj.data.result);
    }
}
