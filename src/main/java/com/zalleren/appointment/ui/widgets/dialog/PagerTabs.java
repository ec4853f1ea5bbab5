/*
 * Tab strip bound to a ViewPager through setViewPager, which must come before notifyDataSetChanged
 * or setCurrentItem. The page listener it adds copies the pager's position and offset into
 * currentPosition and currentOffset, scrolls the strip and redraws. onDraw reads the same two
 * fields to place the underline between two tabs. Page events go on to the listener set with
 * setOnPageChangeListener, and the text colours follow the selected page.
 */
package com.zalleren.appointment.ui.widgets.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalleren.appointment.R;

/**
 * Tab strip for a ViewPager: one tab per page title, sharing the width when they fit and scrolling
 * otherwise, with an underline that follows the pager. A tab tap is reported to the tab click
 * listener (before the pager moves, so it can tell a tap on the current tab) and selects the page.
 */
public class PagerTabs extends HorizontalScrollView {

    public interface IndexListener {
        void onIndexSelected(int index);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint();
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    private IndexListener tabClickListener;
    private int currentPosition;
    private float currentOffset;

    public PagerTabs(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // ViewGroups skip onDraw unless this flag is cleared, and the underline is drawn there.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorPrimary));
        indicatorHeight = (int) (2 * getResources().getDisplayMetrics().density);
    }

    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                // Runs on every frame of a page swipe, so the strip and the underline move with
                // the finger.
                scrollToTab(position, positionOffset);
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                // Colours change only when a page is selected, not during the swipe.
                updateSelection(position);
                if (pageChangeListener != null) {
                    pageChangeListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
            }
        });
        notifyDataSetChanged();
    }

    /** Rebuilds the tabs from the pager adapter's titles. */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setText(adapter.getPageTitle(i));
            tab.setOnClickListener(v -> {
                if (tabClickListener != null) {
                    tabClickListener.onIndexSelected(position);
                }
                pager.setCurrentItem(position);
            });
            // Width 0 with weight 1: with fillViewport the tabs split the visible width evenly.
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        currentPosition = pager.getCurrentItem();
        updateSelection(currentPosition);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(IndexListener listener) {
        tabClickListener = listener;
    }

    public void setCurrentItem(int position) {
        // Jumps without animation and sets the underline state directly, with offset 0, so the
        // underline sits under the tab at once.
        pager.setCurrentItem(position, false);
        currentPosition = position;
        currentOffset = 0;
        updateSelection(position);
    }

    private void updateSelection(int position) {
        // Every child is a TextView, as notifyDataSetChanged builds them.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            ((TextView) tabsContainer.getChildAt(i)).setTextColor(ContextCompat.getColor(getContext(),
                    i == position ? R.color.colorPrimary : R.color.tab_normal));
        }
        invalidate();
    }

    private void scrollToTab(int position, float offset) {
        View tab = tabsContainer.getChildAt(position);
        if (tab != null) {
            // Centres the tab, shifted by offset times its width: left 400, width 200, view 600
            // and offset 0 give a scroll of 200, which shows the tab at 200..400.
            // HorizontalScrollView clamps the value, so tabs near either end stay at the edge.
            scrollTo(tab.getLeft() + (int) (tab.getWidth() * offset) - (getWidth() - tab.getWidth()) / 2, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentPosition);
        if (tab == null) {
            return;
        }
        float left = tab.getLeft(), right = tab.getRight();
        View next = tabsContainer.getChildAt(currentPosition + 1);
        // Between pages the underline slides: tabs at 0..200 and 200..400 with offset 0.5 give an
        // underline from 100 to 300.
        if (next != null && currentOffset > 0f) {
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        // Drawn in content coordinates along the bottom edge, so it scrolls with the tabs.
        canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
    }
}
