/*
 * Reserves height pixels under each row but the last in getItemOffsets, then paints a rectangle
 * into that gap in onDraw. The rectangle spans the list's width inside its horizontal padding.
 */
package com.zalleren.appointment.ui.widgets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zalleren.appointment.R;

/**
 * A divider line of the given height, in the divider colour, below every row of a vertical list
 * but the last.
 */
public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int height;
    private Paint paint;

    public DividerItemDecoration(int height) {
        this.height = height;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Example: with 5 items, positions 0 to 3 get the gap and position 4 gets none.
        if (parent.getChildAdapterPosition(view) < state.getItemCount() - 1) {
            outRect.bottom = height;
        }
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        // Made on the first draw, since the colour needs a context, which the RecyclerView
        // supplies.
        if (paint == null) {
            paint = new Paint();
            paint.setColor(ContextCompat.getColor(parent.getContext(), R.color.divider));
        }
        int left = parent.getPaddingLeft(), right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (parent.getChildAdapterPosition(child) < state.getItemCount() - 1) {
                // Starts below the child's bottom margin, so the bar fills the offset reserved
                // above.
                int top = child.getBottom() + ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                canvas.drawRect(left, top, right, top + height, paint);
            }
        }
    }
}
