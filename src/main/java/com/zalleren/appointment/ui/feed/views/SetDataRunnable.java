/*
 * AppointsFirstPageCallback posts this for a non-empty refresh page. When run, showNewData
 * replaces the adapter's whole list with the response's result; AddDataRunnable handles the append
 * case.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.model.entity.Messages;

final class SetDataRunnable implements Runnable {
    private final AppointsFirstPageCallback callback;
    private final Messages.APPOINTS_OBJ response;

    private SetDataRunnable(AppointsFirstPageCallback appointsFirstPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        this.callback = appointsFirstPageCallback;
        this.response = appoints_obj;
    }

    public static Runnable create(AppointsFirstPageCallback appointsFirstPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        return new SetDataRunnable(appointsFirstPageCallback, appoints_obj);
    }

    @Override
    public void run() {
        AppointsFirstPageCallback.showNewData(this.callback, this.response);
    }
}
