/*
 * Event wrapping a single mutable int value.
 */
package com.zalleren.appointment.model.event;

public class IntEvent {

    public int value;

    public IntEvent(int value) {
        this.value = value;
    }
}
