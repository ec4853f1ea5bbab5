/*
 * Event carrying a login-status code; MessageFragment reacts to 10002 and 10000.
 */
package com.zalleren.appointment.model.event;

public class LoginStatusEvent {

    public final int code;

    public LoginStatusEvent(int code) {
        this.code = code;
    }
}
