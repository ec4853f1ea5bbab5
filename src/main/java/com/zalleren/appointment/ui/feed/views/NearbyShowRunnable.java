/*
 * Delays NearbyOwner.showView for a captured owner and view until run is called, so showing the
 * view can be posted to a queue rather than done by the caller.
 */
package com.zalleren.appointment.ui.feed.views;

import android.view.View;

final class NearbyShowRunnable implements Runnable {
    private final NearbyOwner owner;
    private final View view;

    private NearbyShowRunnable(NearbyOwner nearbyOwner, View view) {
        this.owner = nearbyOwner;
        this.view = view;
    }

    public static Runnable create(NearbyOwner nearbyOwner, View view) {
        return new NearbyShowRunnable(nearbyOwner, view);
    }

    @Override
    public void run() {
        NearbyOwner.showView(this.owner, this.view);
    }
}
