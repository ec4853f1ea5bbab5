/*
 * A click listener that forwards a click on one grid image to NineGridView.onItemClick. It passes
 * the position captured when the static factory built it, along with the clicked view.
 */
package com.zalleren.appointment.ui.widgets.moment;

import android.view.View;

final class ImageClickListener implements View.OnClickListener {
    private final NineGridView grid;
    private final int position;

    private ImageClickListener(NineGridView grid, int position) {
        this.grid = grid;
        this.position = position;
    }

    public static View.OnClickListener create(NineGridView grid, int position) {
        return new ImageClickListener(grid, position);
    }

    @Override
    public void onClick(View v) {
        grid.onItemClick(position, v);
    }
}
