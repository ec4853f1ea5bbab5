/*
 * Holds the load-more status set by the adapter and maps it to a view. createView builds a
 * fixed-height row with three centered children, and convert picks one of them to show based on
 * the status. A subclass may replace createView, and convert then works with whatever children
 * that view has.
 */
package com.caishi.astraealib.adapter.loadmore;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caishi.astraealib.adapter.BaseViewHolder;

/**
 * The load-more row at the end of a {@link com.caishi.astraealib.adapter.BaseQuickAdapter}. Its view
 * holds one child per visible state, in the order loading, fail, end; {@link #convert} shows the
 * child of the current status and hides the others.
 */
public class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;

    private int status = STATUS_DEFAULT;

    public void setLoadMoreStatus(int status) {
        this.status = status;
    }

    public int getLoadMoreStatus() {
        return status;
    }

    /** Builds the row: a spinner, a tap-to-retry text and a no-more-data text. */
    public View createView(ViewGroup parent) {
        Context context = parent.getContext();
        // 40 dp converted to pixels: at density 2.0 the row is 80 px tall.
        int height = (int) (40 * context.getResources().getDisplayMetrics().density);
        FrameLayout root = new FrameLayout(context);
        root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        // Child order must match status order: index 0 is loading, 1 is fail, 2 is end.
        root.addView(new ProgressBar(context), centered());
        root.addView(text(context, "加载失败，点击重试"), centered());
        root.addView(text(context, "没有更多了"), centered());
        return root;
    }

    public void convert(BaseViewHolder holder) {
        ViewGroup root = (ViewGroup) holder.itemView;
        for (int i = 0; i < root.getChildCount(); i++) {
            // The visible index is status minus STATUS_LOADING: STATUS_FAIL (3) shows child 1, and
            // STATUS_DEFAULT (1) gives -1, so every child is hidden.
            root.getChildAt(i).setVisibility(i == status - STATUS_LOADING ? View.VISIBLE : View.GONE);
        }
    }

    private static TextView text(Context context, String text) {
        TextView view = new TextView(context);
        view.setText(text);
        return view;
    }

    private static FrameLayout.LayoutParams centered() {
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
    }
}
