/*
 * Handles a getAppointRecommend reply for AppointFragment; refresh tells a pull-to-refresh from a
 * load-more. A null body or a missing result list shows an error. A non-empty list is posted to
 * replace the grid's data (refresh) or to append to it. An empty list clears the grid on refresh.
 * On a load-more, an empty list switches the fragment to getLatestAppoints.
 */
package com.zalleren.appointment.ui.feed.views;

import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.Messages;

class AppointsFirstPageCallback extends HttpCallback<Messages.APPOINTS_OBJ> {
    final AppointFragment fragment;
    final boolean refresh;

    AppointsFirstPageCallback(AppointFragment appointFragment, boolean z) {
        this.fragment = appointFragment;
        this.refresh = z;
    }

    @Override
    public void onResponse(Messages.APPOINTS_OBJ appoints_obj, int i) {
        if (this.refresh) {
            // Runs before the reply is checked, so even an error reply to a refresh turns
            // load-more back on.
            this.fragment.setLoadMoreEnabled(true);
        }
        if (appoints_obj != null) {
            if (appoints_obj.data == null || appoints_obj.data.result == null) {
                this.fragment.showError(this.refresh, appoints_obj.message);
            } else if (appoints_obj.data.result.size() > 0) {
                if (this.refresh) {
                    // The data change waits in the recycler's queue, but finishRefresh runs at
                    // once without waiting for it.
                    this.fragment.mRecycler.post(SetDataRunnable.create(this, appoints_obj));
                    this.fragment.finishRefresh();
                    return;
                }
                this.fragment.mRecycler.post(AddDataRunnable.create(this, appoints_obj));
            } else if (this.refresh) {
                if (!(this.fragment.emptyImage == null || this.fragment.emptyText == null)) {
                    this.fragment.emptyImage.setImageResource(R.drawable.empty);
                    this.fragment.emptyText.setText(this.fragment.getEmptyText());
                }
                this.fragment.adapter.getData().clear();
                this.fragment.adapter.notifyDataSetChanged();
                this.fragment.finishRefresh();
            } else {
                // Later loadData calls now use getLatestAppoints. This call starts it at once from
                // -1 with "DOWN" and an AppointsNextPageCallback whose refresh is true.
                this.fragment.fromCache = true;
                AppointFragment.loadAppointsFor(this.fragment, true, -1);
            }
        } else {
            this.fragment.showError(this.refresh, this.fragment.getString(R.string.server_error_msg));
        }
    }

    static void showNewData(AppointsFirstPageCallback callback, Messages.APPOINTS_OBJ appoints_obj) {
        callback.fragment.adapter.setNewData(appoints_obj.data.result);
    }

    static void appendData(AppointsFirstPageCallback callback, Messages.APPOINTS_OBJ appoints_obj) {
        callback.fragment.adapter.addData(appoints_obj.data.result);
        callback.fragment.adapter.loadMoreComplete();
    }
}
