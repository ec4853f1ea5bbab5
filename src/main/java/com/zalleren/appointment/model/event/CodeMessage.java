/*
 * Carries an integer result code with an optional message; the one-argument constructor leaves
 * message null.
 */
package com.zalleren.appointment.model.event;

public class CodeMessage {

    public final int code;
    public String message;

    public CodeMessage(int code) {
        this.code = code;
    }

    public CodeMessage(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
