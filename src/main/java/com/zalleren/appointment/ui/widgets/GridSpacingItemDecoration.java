/*
 * Sets per-item offsets for a RecyclerView laid out by a GridLayoutManager so that cells in the
 * grid get even gaps. getItemOffsets reads the item's adapter position and can shift it past a
 * header at position 0. It then puts half of the horizontal and vertical spacing on each side of
 * every cell, so two neighbours together make one full gap. The header flag is set after
 * construction through setHasHeader, which returns the decoration for chaining. Other layout
 * managers give a span count of -1, which leaves the offsets as super set them.
 */
package com.zalleren.appointment.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int spacing;
    private final int topSpacing;
    private final boolean skipLeftEdge;
    private final boolean skipRightEdge;
    private final boolean skipTopEdge;

    /**
     * When true, position 0 is treated as a header with zero offsets, and every later position is
     * shifted down by one before the grid math, so the first real item counts as row 0, column 0.
     */
    private boolean skipFirst;

    public GridSpacingItemDecoration(int spacing, int topSpacing,
                                     boolean skipLeftEdge, boolean skipRightEdge, boolean skipTopEdge) {
        this.spacing = spacing;
        this.topSpacing = topSpacing;
        this.skipLeftEdge = skipLeftEdge;
        this.skipRightEdge = skipRightEdge;
        this.skipTopEdge = skipTopEdge;

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Half of each gap goes on each side: with spacing 10, spacing_2 is 5, so two adjacent
        // cells add up to 10. Odd values lose a pixel to integer division; 7 gives 3 per side.
        int spacing_2 = spacing == 0 ? 0 : spacing / 2;
        int topSpacing_2 = topSpacing == 0 ? 0 : topSpacing / 2;

        // NO_POSITION comes back for views with no adapter position, and the check below then
        // leaves their offsets alone.
        int position = parent.getChildAdapterPosition(view);
        if(skipFirst)
        {
            if(position == 0){
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = 0;
                return;
            }
            if(position > 0){
                position--;
            }
        }

        if(position != RecyclerView.NO_POSITION){
            int spanCount = getSpanCount(parent);
            if(spanCount != -1){
                int column = position % spanCount;
                if(spanCount < 1){
                    //invalid spanCount, return
                    return;
                }
                // The first row gets the full top spacing because no row above shares it: with
                // spanCount 3, positions 0 to 2 get topSpacing and position 3 gets topSpacing / 2.
                outRect.top = position < spanCount ?topSpacing : topSpacing_2;
                outRect.bottom = topSpacing_2;

                outRect.left = spacing_2;
                outRect.right = spacing_2;

                // The skip flags drop the outer half-gap, so edge cells sit flush against the
                // RecyclerView's sides or top.
                if(skipLeftEdge && isFirstColumn(column)){
                    outRect.left = 0;
                }
                if(skipRightEdge && isLastColumn(column, spanCount)){
                    outRect.right = 0;
                }
                if(skipTopEdge && position < spanCount){
                    outRect.top = 0;
                }
            }
        }
    }

    /**
     * 获取RecyclerView的SpanCount(列数)
     */
    protected int getSpanCount(RecyclerView parent){
        // -1 tells getItemOffsets that the layout is not a grid, so no spacing is applied.
        int spanCount = -1;
        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            spanCount = ((GridLayoutManager)layoutManager).getSpanCount();
        }
        return spanCount;
    }

    public GridSpacingItemDecoration setHasHeader(boolean hasHeader) {
        this.skipFirst = hasHeader;
        return this;
    }

    /**
     * Positions 0 to spanCount - 1 form the first row, for example 0 to 3 with four columns.
     */
    protected boolean isFirstRow(int position, int spanCount) {
        return position < spanCount;
    }

    private boolean isFirstColumn(int column){
        return column == 0 ? true : false;
    }

    private boolean isLastColumn(int column, int spanCount){
        return (column == (spanCount-1)) ? true : false;
    }
}
