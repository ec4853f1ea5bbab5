/*
 * Pull-to-refresh header for a PtrFrameLayout: a small spinner next to a hint text, both updated
 * as the frame reports each stage of a refresh through the PtrUIHandler callbacks. Reset and
 * prepare hide the spinner. Begin shows it. Complete hides it and shows a done text. Position
 * changes switch the hint while the user pulls. create sets the frame's timings before building
 * the view.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrUIHandler;
import in.srain.cube.views.ptr.indicator.PtrIndicator;

/**
 * Pull-to-refresh header: a hint that follows the pull ("下拉刷新" / "释放刷新") and a spinner while
 * refreshing. The caller sets it as the frame's header and adds it as a UI handler.
 */
public class PtrHeaderView extends FrameLayout implements PtrUIHandler {
    private final TextView titleView;
    private final ProgressBar progressBar;

    public PtrHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 12 dp in pixels, used for the row's top and bottom padding and for the gap between
        // spinner and text.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        row.setPadding(0, padding, 0, padding);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        titleView = new TextView(context);
        titleView.setPadding(padding, 0, 0, 0);
        row.addView(progressBar);
        row.addView(titleView);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Puts the view in its idle state at once; onUIReset never reads its frame argument, so
        // null is fine here.
        onUIReset(null);
    }

    /**
     * The frame keeps the header shown for at least 500 ms of a refresh and closes it in 300 ms.
     */
    public static PtrHeaderView create(Context context, PtrFrameLayout frame) {
        frame.setLoadingMinTime(500);
        frame.setDurationToCloseHeader(300);
        return new PtrHeaderView(context, null);
    }

    @Override
    public void onUIReset(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleView.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshPrepare(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleView.setText("下拉刷新");
    }

    @Override
    public void onUIRefreshBegin(PtrFrameLayout frame) {
        progressBar.setVisibility(VISIBLE);
        titleView.setText("正在刷新");
    }

    @Override
    public void onUIRefreshComplete(PtrFrameLayout frame) {
        progressBar.setVisibility(GONE);
        titleView.setText("刷新完成");
    }

    @Override
    public void onUIPositionChange(PtrFrameLayout frame, boolean isUnderTouch, byte status, PtrIndicator indicator) {
        // Only during a live drag before the refresh starts; once released, the begin and complete
        // callbacks own the text. The indicator tells whether the pull has passed the refresh
        // offset, so the hint flips back if the user pulls up again.
        if (isUnderTouch && status == PtrFrameLayout.PTR_STATUS_PREPARE) {
            titleView.setText(indicator.isOverOffsetToRefresh() ? "释放刷新" : "下拉刷新");
        }
    }
}
