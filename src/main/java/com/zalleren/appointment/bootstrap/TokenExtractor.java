package com.zalleren.appointment.bootstrap;

import com.zalleren.appointment.model.entity.Messages;

import e.c.e_2;

/**
 * One shared stateless instance. The input is cast to ALI_TOKEN_OBJ, so any other type throws
 * ClassCastException.
 */
final class TokenExtractor implements e_2 {

    private static final TokenExtractor instance = new TokenExtractor();

    private TokenExtractor() {
    }

    public static e_2 getInstance() {
        return instance;
    }

    @Override
    public Object a(Object data) {
        return ((Messages.ALI_TOKEN_OBJ) data).data.result;
    }
}
