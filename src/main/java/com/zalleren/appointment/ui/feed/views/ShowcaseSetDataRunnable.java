package com.zalleren.appointment.ui.feed.views;

import java.util.List;

/**
 * Carries a raw List to UserShowcaseFragment.onMoreUsersLoaded at run() time. The reference is
 * stored as given, not copied.
 */
final class ShowcaseSetDataRunnable implements Runnable {
    private final UserShowcaseFragment fragment;
    private final List list;

    private ShowcaseSetDataRunnable(UserShowcaseFragment userShowcaseFragment, List list) {
        this.fragment = userShowcaseFragment;
        this.list = list;
    }

    public static Runnable create(UserShowcaseFragment userShowcaseFragment, List list) {
        return new ShowcaseSetDataRunnable(userShowcaseFragment, list);
    }

    @Override
    public void run() {
        UserShowcaseFragment.onMoreUsersLoaded(this.fragment, this.list);
    }
}
