/*
 * Sets per-item offsets so columns come out the same width and gaps the same size. Each item gets
 * a share of hSpace on both sides based on its column, and vSpace below it, plus above the first
 * row when includeEdge is on. Horizontal linear lists take their own path, and other linear lists
 * count as one column.
 */
package com.zalleren.appointment.ui.widgets;

import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

/**
 * Even gaps in grids (Grid and StaggeredGrid layout managers) and lists: hSpace between columns,
 * vSpace between rows. With includeEdge the outer edges get the same gaps. With skipFullSpan,
 * items that span the whole row (headers, footers) get no gaps.
 */
public class SpaceItemDecoration2 extends RecyclerView.ItemDecoration {
    private final int hSpace;
    private final int vSpace;
    private final boolean skipFullSpan;
    private boolean includeEdge;

    public SpaceItemDecoration2(int hSpace, int vSpace, boolean skipFullSpan) {
        this.hSpace = hSpace;
        this.vSpace = vSpace;
        this.skipFullSpan = skipFullSpan;
    }

    public void setIncludeEdge(boolean includeEdge) {
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        RecyclerView.LayoutManager manager = parent.getLayoutManager();
        // Defaults for a vertical LinearLayoutManager or any other manager: one column, column 0.
        int spanCount = 1, column = 0;
        boolean fullSpan = false;
        if (manager instanceof GridLayoutManager) {
            GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((GridLayoutManager) manager).getSpanCount();
            column = params.getSpanIndex();
            fullSpan = params.getSpanSize() == spanCount;
        } else if (manager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            spanCount = ((StaggeredGridLayoutManager) manager).getSpanCount();
            column = params.getSpanIndex();
            fullSpan = params.isFullSpan();
        } else if (manager instanceof LinearLayoutManager && ((LinearLayoutManager) manager).getOrientation() == LinearLayoutManager.HORIZONTAL) {
            // A horizontal list is one row: hSpace between items.
            outRect.left = position == 0 ? (includeEdge ? hSpace : 0) : hSpace;
            // A right gap goes only after the last item, and only with includeEdge.
            outRect.right = includeEdge && position == state.getItemCount() - 1 ? hSpace : 0;
            return;
        }
        if (fullSpan && skipFullSpan) {
            return;
        }
        if (includeEdge) {
            // Example with 3 columns and hSpace 30: left/right are 30/10, 20/20 and 10/30 for
            // columns 0, 1 and 2. Every item loses 40, and neighbouring gaps add up to 30.
            outRect.left = hSpace - column * hSpace / spanCount;
            outRect.right = (column + 1) * hSpace / spanCount;
            // The top gap goes to positions below spanCount, taken as the first row.
            outRect.top = position < spanCount ? vSpace : 0;
        } else {
            // Without edges, 3 columns and hSpace 30 give 0/20, 10/10 and 20/0, so every item
            // loses 20 and the gaps between columns are 30.
            outRect.left = column * hSpace / spanCount;
            outRect.right = hSpace - (column + 1) * hSpace / spanCount;
            outRect.top = 0;
        }
        // Every item that is not skipped gets vSpace below it, so rows are vSpace apart; with
        // includeEdge the last row also ends with a gap.
        outRect.bottom = vSpace;
    }
}
