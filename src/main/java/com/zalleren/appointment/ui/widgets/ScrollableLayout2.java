/*
 * Collapsing-header container: its own scrollY, clamped to 0..header height, hides the header. On
 * each move the touch handling decides whether the drag scrolls this layout or goes to the
 * children. Flings run on a Scroller through computeScroll. The ScrollableHost from getHelper is
 * shared state, asked on each downward move whether the current page is at its top.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout of a header, a tab strip and a pager. The pager gets the full height below the
 * tabs; an upward drag first scrolls the header away (the tabs then stay at the top), a downward
 * drag brings it back once the current page (see getHelper) is at its top.
 */
public class ScrollableLayout2 extends LinearLayout {

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    private final ScrollableHost helper = new ScrollableHost();
    private final Scroller scroller;
    private final int touchSlop, maxVelocity;
    private VelocityTracker velocityTracker;
    private OnScrollListener onScrollListener;
    private int maxY;
    private float downX, downY, lastY;
    private boolean vertical, scrollingSelf;

    public ScrollableLayout2(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        maxVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHost getHelper() {
        return helper;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    /** True while the header is fully shown. */
    public boolean isAtTop() {
        return getScrollY() == 0;
    }

    public void resetScroll() {
        scroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View header = getChildCount() > 0 ? getChildAt(0) : null;
        // maxY is the header's height; scrolling that far leaves the tabs at the top.
        maxY = header == null ? 0 : header.getMeasuredHeight();
        if (getChildCount() > 2 && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // Measured again as if the header took no room, so the weighted pager fills the
            // height below the tabs.
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Example: height 1000, header 300, tabs 100. The children are laid out in 1300, so a
            // weighted pager gets 900, exactly what is left below the tabs once the header is
            // scrolled away, while the layout still reports 1000.
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + maxY, MeasureSpec.EXACTLY));
            setMeasuredDimension(getMeasuredWidth(), height);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, including fling frames and scrollBy, is clamped to 0..maxY and x is
        // ignored; the listener hears each clamped value.
        y = Math.max(0, Math.min(maxY, y));
        super.scrollTo(0, y);
        if (onScrollListener != null) {
            onScrollListener.onScroll(y, maxY);
        }
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(0, scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Upward (negative direction) is possible while the header is partly hidden or the current
        // page can still scroll up; downward, until the header is fully hidden.
        return direction < 0 ? getScrollY() > 0 || !helper.isTop() : getScrollY() < maxY;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops any running fling.
                scroller.forceFinished(true);
                downX = ev.getX();
                downY = lastY = ev.getY();
                vertical = scrollingSelf = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                // The drag locks to vertical once it has passed the touch slop and moved more
                // vertically than horizontally; it stays vertical until the next down.
                if (!vertical && Math.abs(ev.getY() - downY) > touchSlop
                        && Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
                    vertical = true;
                }
                // The layout takes the move when the finger goes up (dy < 0) and the header is not
                // yet fully hidden. It also takes it when the finger goes down while the header is
                // partly hidden and the page is at its top. Otherwise the children scroll.
                boolean self = vertical && (dy < 0 ? getScrollY() < maxY : dy > 0 && getScrollY() > 0 && helper.isTop());
                if (self != scrollingSelf) {
                    // The children lose the gesture while the layout scrolls and get a fresh
                    // down when it hands the drag back to them.
                    scrollingSelf = self;
                    MotionEvent event = MotionEvent.obtain(ev);
                    event.setAction(self ? MotionEvent.ACTION_CANCEL : MotionEvent.ACTION_DOWN);
                    super.dispatchTouchEvent(event);
                    event.recycle();
                }
                if (self) {
                    // Content follows the finger: a 20 px move up gives dy = -20 and scrolls the
                    // layout 20 px further.
                    scrollBy(0, (int) -dy);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean fling = scrollingSelf;
                velocityTracker.computeCurrentVelocity(1000, maxVelocity);
                // Velocity is in pixels per second, capped at the system maximum, and negated
                // because scrollY grows as the finger moves up.
                int velocityY = (int) -velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                if (fling) {
                    scrollingSelf = false;
                    // The fling stays within 0..maxY; returning true keeps the up from the
                    // children, which were already cancelled.
                    scroller.fling(0, getScrollY(), 0, velocityY, 0, 0, 0, maxY);
                    postInvalidateOnAnimation();
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }
}
