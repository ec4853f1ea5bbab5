/*
 * Shared stateless Rx mapping function that unwraps a Messages.ALI_TOKEN_OBJ reply to its
 * data.result; another input type throws ClassCastException and a null input throws
 * NullPointerException.
 */
package com.zalleren.appointment.bootstrap;

import com.zalleren.appointment.model.entity.Messages;

import rx.functions.Func1;

final class TokenExtractor implements Func1 {

    private static final TokenExtractor instance = new TokenExtractor();

    private TokenExtractor() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object data) {
        return ((Messages.ALI_TOKEN_OBJ) data).data.result;
    }
}
