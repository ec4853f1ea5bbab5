package com.belnonor.ciyuanbi.model.feed;

import com.belnonor.ciyuanbi.model.entity.Messages;

import e.c.e_2;
import e.f_2;

final class UsersMapper implements e_2 {

    private static final UsersMapper instance = new UsersMapper();

    private UsersMapper() {}

    public static e_2 getInstance() {
        return instance;
    }

    @Override
    public Object a(Object o) {
        // The input must be a USERS_OBJ; any other type fails the cast.
        Messages.USERS_OBJ obj = (Messages.USERS_OBJ) o;
        return f_2.b(obj.data.result);
    }
}
