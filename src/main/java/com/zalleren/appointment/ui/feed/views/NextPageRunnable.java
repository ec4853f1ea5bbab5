/*
 * AppointsNextPageCallback posts this for a non-empty page. When run on the recycler's queue,
 * AppointsNextPageCallback.appendData appends the response's result list to the adapter and marks
 * the load-more complete.
 */
package com.zalleren.appointment.ui.feed.views;

import com.zalleren.appointment.model.entity.Messages;

final class NextPageRunnable implements Runnable {
    private final AppointsNextPageCallback callback;
    private final Messages.APPOINTS_OBJ response;

    private NextPageRunnable(AppointsNextPageCallback appointsNextPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        this.callback = appointsNextPageCallback;
        this.response = appoints_obj;
    }

    public static Runnable create(AppointsNextPageCallback appointsNextPageCallback, Messages.APPOINTS_OBJ appoints_obj) {
        return new NextPageRunnable(appointsNextPageCallback, appoints_obj);
    }

    @Override
    public void run() {
        AppointsNextPageCallback.appendData(this.callback, this.response);
    }
}
