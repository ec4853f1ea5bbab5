/*
 * Holds a first-page callback and its response so that, once run,
 * AppointsFirstPageCallback.appendData appends the response's result list to the adapter;
 * AppointsFirstPageCallback posts it to the recycler when a load-more brings a non-empty page.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.model.entity.Messages;

final class AddDataRunnable implements Runnable {
    private final AppointsFirstPageCallback callback;
    private final Messages.APPOINTS_OBJ response;

    private AddDataRunnable(AppointsFirstPageCallback appointsFirstPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        this.callback = appointsFirstPageCallback;
        this.response = appoints_obj;
    }

    public static Runnable create(AppointsFirstPageCallback appointsFirstPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        return new AddDataRunnable(appointsFirstPageCallback, appoints_obj);
    }

    @Override
    public void run() {
        AppointsFirstPageCallback.appendData(this.callback, this.response);
    }
}
