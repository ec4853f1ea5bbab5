package com.belnonor.ciyuanbi.model.feed;

import com.belnonor.ciyuanbi.model.entity.Messages;

import java.net.ConnectException;

import e.c.e_2;
import e.f_2;

final class MomentsMapper implements e_2 {

    private static final MomentsMapper instance = new MomentsMapper();

    private MomentsMapper() {
    }

    public static e_2 getInstance() {
        return instance;
    }

    @Override
    public Object a(Object o) {
        Messages.MOMENTS_OBJ obj = (Messages.MOMENTS_OBJ) o;
        // A null response, data or result gives a ConnectException in place of the list, so
        // callers handle it like a failed load.
        return obj == null || obj.data == null || obj.data.result == null ? f_2.b(new ConnectException()) : f_2.b(obj.data.result);
    }
}
