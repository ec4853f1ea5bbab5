/*
 * Single-method callback that hands one result of type T back to the caller.
 */
package com.zalleren.appointment.ui.base;

public interface Callback<T> {
    void onResult(T data);
}
