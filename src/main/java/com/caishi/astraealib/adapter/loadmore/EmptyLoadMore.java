/*
 * Supplies a zero-size row with no children, so the adapter still has a load-more row while
 * convert finds nothing to show or hide.
 */
package com.caishi.astraealib.adapter.loadmore;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/** A load-more row that draws nothing: loading still triggers, but no spinner or text shows. */
public class EmptyLoadMore extends LoadMoreView {
    @Override
    public View createView(ViewGroup parent) {
        FrameLayout root = new FrameLayout(parent.getContext());
        root.setLayoutParams(new RecyclerView.LayoutParams(0, 0));
        return root;
    }
}
