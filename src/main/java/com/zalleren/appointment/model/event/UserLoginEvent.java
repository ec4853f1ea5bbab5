/*
 * Immutable event reporting a login attempt's user data together with whether it succeeded.
 */
package com.zalleren.appointment.model.event;

import com.zalleren.appointment.model.entity.UserInfo;

public class UserLoginEvent {

    public final UserInfo user;
    public final boolean success;

    public UserLoginEvent(UserInfo user, boolean success) {

        this.user = user;
        this.success = success;
    }
}
