/*
 * Holds the page a scrolling layout currently shows and answers whether that page's scrollable
 * view is at its top; the owner swaps the container whenever the page changes.
 */
package com.zalleren.appointment.ui.widgets;

import android.view.View;

/**
 * Tells a ScrollableLayout2 whether the page it currently shows is scrolled to its top, so the
 * layout knows when a downward drag should bring its header back.
 */
public class ScrollableHost {

    public interface ScrollableContainer {
        /** The view that scrolls inside the current page, or null. */
        View getScrollableView();
    }

    /** A profile tab: its scrollable view decides when the header comes back. */
    public interface PullRefreshListener extends ScrollableContainer {
    }

    private ScrollableContainer container;

    public void setScrollableContainer(ScrollableContainer container) {
        this.container = container;
    }

    /** True when there is no current page or its view cannot scroll further up. */
    public boolean isTop() {
        View view = container == null ? null : container.getScrollableView();
        // canScrollVertically(-1) is false once the view cannot move any further up, that is, at
        // its top.
        return view == null || !view.canScrollVertically(-1);
    }
}
