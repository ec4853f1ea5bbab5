/*
 * Handles a getLatestAppoints reply for AppointFragment. Errors always call showError with false.
 * If this request was a refresh, an error also clears fromCache, so the next load goes back to
 * getAppointRecommend. A non-empty page is appended through NextPageRunnable, and an empty page
 * ends load-more through LoadMoreEndRunnable.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.Messages;

class AppointsNextPageCallback extends HttpCallback<Messages.APPOINTS_OBJ> {
    final AppointFragment fragment;
    final boolean refresh;

    AppointsNextPageCallback(AppointFragment appointFragment, boolean z) {
        this.fragment = appointFragment;
        this.refresh = z;
    }

    @Override
    public void onResponse(Messages.APPOINTS_OBJ appoints_obj, int i) {
        if (appoints_obj == null) {
            if (this.refresh) {
                this.fragment.fromCache = false;
            }
            this.fragment.showError(false, this.fragment.getString(R.string.server_error_msg));
        } else if (appoints_obj.data == null || appoints_obj.data.result == null) {
            if (this.refresh) {
                this.fragment.fromCache = false;
            }
            this.fragment.showError(false, appoints_obj.message);
        } else if (appoints_obj.data.result.size() > 0) {
            // The result is appended even when refresh is true; this callback never replaces the
            // list.
            this.fragment.mRecycler.post(NextPageRunnable.create(this, appoints_obj));
        } else {
            this.fragment.mRecycler.post(LoadMoreEndRunnable.create(this.fragment.adapter));
        }
    }

    static void appendData(AppointsNextPageCallback callback, Messages.APPOINTS_OBJ appoints_obj) {
        callback.fragment.adapter.addData(appoints_obj.data.result);
        callback.fragment.adapter.loadMoreComplete();
    }
}
