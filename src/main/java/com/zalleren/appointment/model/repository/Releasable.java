/*
 * Single-method contract for objects that free what they hold when release is called.
 */
package com.zalleren.appointment.model.repository;

public interface Releasable {
    void release();
}
