/*
 * When run, inserts a PhotoEntry at the head of the GalleryActivity's adapter and smooth-scrolls
 * the list back to position 0 so the new entry is in view. create binds the activity and the
 * entry.
 */
package com.zalleren.appointment.ui.publish.view;

import com.zalleren.appointment.model.entity.PhotoEntry;

final class PhotoEntryRunnable implements Runnable {
    private final GalleryActivity activity;
    private final PhotoEntry entry;
    
    private PhotoEntryRunnable(final GalleryActivity activity, final PhotoEntry entry) {
        this.activity = activity;
        this.entry = entry;
    }
    
    @Override
    public void run() {
        activity.adapter.add(0, entry);
        activity.mRecyclerView.smoothScrollToPosition(0);
    }
    
    public static Runnable create(final GalleryActivity activity, final PhotoEntry entry) {
        return new PhotoEntryRunnable(activity, entry);
    }
}
