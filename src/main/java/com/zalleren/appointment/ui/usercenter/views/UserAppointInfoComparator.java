package com.zalleren.appointment.ui.usercenter.views;

import com.zalleren.appointment.model.entity.UserAppointInfo;

import java.util.Comparator;

/**
 * Raw Comparator singleton ordering UserAppointInfo by apply status, highest first; any other
 * type throws ClassCastException.
 */
final class UserAppointInfoComparator implements Comparator {
    private static final UserAppointInfoComparator INSTANCE = new UserAppointInfoComparator();

    private UserAppointInfoComparator() {
    }

    public static Comparator getInstance() {
        return INSTANCE;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return ((UserAppointInfo) obj2).apply.status - ((UserAppointInfo) obj).apply.status;
    }
}
