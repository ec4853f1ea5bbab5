/*
 * Turns raw touches on a RecyclerView into row and child clicks. A GestureDetector watches the
 * event stream, and on a single tap dispatchTap finds the row under the finger and filters out
 * non-data rows. It then converts the layout position to a data index and hit-tests the holder's
 * child click ids, falling back to a row click. The listener never consumes events, so scrolling
 * and the rows' own listeners keep working.
 */
package com.caishi.astraealib.adapter.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.caishi.astraealib.adapter.BaseViewHolder;

/**
 * Item touch listener for a RecyclerView whose adapter is a {@link BaseQuickAdapter}. A tap on a
 * data row goes to {@link #onItemChildClick} when it lands on one of the holder's
 * {@link BaseViewHolder#getChildClickViewIds() child click ids}, else to {@link #onItemClick}; the
 * position passed is the data index. Taps on header, footer, empty and load-more rows are ignored.
 */
public abstract class SimpleClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;
    private RecyclerView recyclerView;

    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
    }

    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // The detector is built on first use and rebuilt when the listener sees a different
        // RecyclerView, because dispatchTap reads the stored view.
        if (recyclerView != rv) {
            recyclerView = rv;
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    return dispatchTap(event);
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        // Returning false leaves every event to the RecyclerView and its children; the detector
        // only observes.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }

    private boolean dispatchTap(MotionEvent e) {
        View row = recyclerView.findChildViewUnder(e.getX(), e.getY());
        // A tap while the list is still scrolling, such as the one that stops a fling, is not
        // treated as a click.
        if (row == null || recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
            return false;
        }
        BaseQuickAdapter adapter = (BaseQuickAdapter) recyclerView.getAdapter();
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(row);
        int type = holder.getItemViewType();
        if (!(holder instanceof BaseViewHolder) || holder.getLayoutPosition() < 0 || type == BaseQuickAdapter.HEADER_VIEW
                || type == BaseQuickAdapter.FOOTER_VIEW || type == BaseQuickAdapter.EMPTY_VIEW
                || type == BaseQuickAdapter.LOADING_VIEW) {
            return false;
        }
        // Headers come before the data rows, so with one header a tap at layout position 3 reports
        // data index 2.
        int position = holder.getLayoutPosition() - adapter.getHeaderLayoutCount();
        for (int id : ((BaseViewHolder) holder).getChildClickViewIds()) {
            View child = row.findViewById(id);
            // A hidden or disabled child, or one the tap missed, is skipped and the next id is
            // tried.
            if (child != null && child.isShown() && child.isEnabled() && contains(child, e)) {
                onItemChildClick(adapter, child, position);
                return true;
            }
        }
        onItemClick(adapter, row, position);
        return true;
    }

    private boolean contains(View child, MotionEvent e) {
        Rect bounds = new Rect();
        child.getDrawingRect(bounds);
        // Moves the child's rect from its own coordinates into the RecyclerView's, the space in
        // which the event's x and y are measured.
        recyclerView.offsetDescendantRectToMyCoords(child, bounds);
        return bounds.contains((int) e.getX(), (int) e.getY());
    }
}
