/*
 * Lays out up to maxSize image cells for one moment and hands taps back through the adapter. Call
 * bindAdapter before setImagesData, because setImagesData asks the adapter for any new cells.
 * setImagesData trims or grows the child list to min(image count, maxSize), binds each cell and
 * marks the last one with the hidden count, then requests a layout. onMeasure reads the stored
 * images list to shape a lone image and sizes grid cells to a third of the content width. onLayout
 * then places the children by columns(), using their measured sizes.
 */
package com.zalleren.appointment.ui.widgets.moment;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.MomentInfo;

import java.util.Collections;
import java.util.List;

/**
 * Grid of a moment's small images, three to a row (two for four images), at most maxSize of them
 * (3 unless set). A single image is shown larger, shaped by its size. When the moment has more
 * images than are shown, the last cell carries a "+n" badge. Cells come from the ImageGridAdapter,
 * which also loads them and hears the taps.
 */
public class NineGridView extends ViewGroup {
    /**
     * Spacing between grid cells is 4 dp converted to pixels, so 12 px at density 3.
     */
    private final int gap;
    private ImageGridAdapter<ImageInfo> adapter;
    private int position;
    private int maxSize = 3;
    private MomentInfo moment;
    /**
     * Starts empty so onMeasure never sees null, and each setImagesData call replaces it.
     */
    private List<ImageInfo> images = Collections.emptyList();

    public NineGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gap = (int) (4 * getResources().getDisplayMetrics().density);
    }

    /** position is the moment's index in its list, handed back with each tap. */
    public void bindAdapter(ImageGridAdapter<ImageInfo> adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public void setImagesData(MomentInfo moment) {
        this.moment = moment;
        // A missing images holder or small list falls back to empty, which makes count 0 and hides
        // the view.
        images = moment.images == null || moment.images.small == null ? Collections.<ImageInfo>emptyList() : moment.images.small;
        int count = Math.min(images.size(), maxSize);
        // Children are reused: only the surplus at the end is removed, and only the shortfall is
        // created.
        while (getChildCount() > count) {
            removeViewAt(getChildCount() - 1);
        }
        while (getChildCount() < count) {
            View cell = adapter.createImageView(getContext());
            // The index is the child count before the add, which is the new cell's slot; this
            // stays correct because cells are only appended at or removed from the end.
            cell.setOnClickListener(ImageClickListener.create(this, getChildCount()));
            addView(cell);
        }
        for (int i = 0; i < count; i++) {
            CountBadgeView cell = (CountBadgeView) getChildAt(i);
            // The flag is true only for the last shown cell when images were cut off; e.g. 7
            // images with maxSize 3 give three cells, and the third gets true with 4.
            cell.setCount(i == count - 1 && images.size() > count, images.size() - count);
            // The last argument is true only for a lone image, the case that onMeasure sizes
            // larger.
            adapter.bindImage(getContext(), cell, images.get(i), count == 1);
            cell.invalidate();
        }
        setVisibility(count == 0 ? GONE : VISIBLE);
        requestLayout();
    }

    /**
     * Taps that arrive before both an adapter and a moment are set are ignored.
     */
    void onItemClick(int index, View view) {
        if (adapter != null && moment != null) {
            adapter.onItemClick(getContext(), index, moment, position);
        }
    }

    private int columns() {
        // Reads the child count, so the result is right only once setImagesData has synced the
        // children; four images make a 2×2 grid.
        return getChildCount() == 4 ? 2 : 3;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int content = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            ImageInfo info = images.get(0);
            // A lone image is two thirds of the content width, and its height follows the image's
            // aspect ratio, clamped between half and four thirds of that width. E.g. with content
            // 900, w is 600; a 1000×3000 image gives h 1800, clamped to 800; an unknown size gives
            // a square.
            int w = content * 2 / 3;
            int h = info.width > 0 && info.height > 0 ? w * info.height / info.width : w;
            h = Math.max(w / 2, Math.min(w * 4 / 3, h));
            getChildAt(0).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            // Cells are always a third of the width less two gaps, even with two columns, so a
            // four-image grid leaves the right third empty. E.g. content 908 and gap 4 give cell
            // 300; 5 images give 2 rows and height 604.
            int cell = (content - 2 * gap) / 3;
            int rows = (count + columns() - 1) / columns();
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY));
            }
            height = rows * cell + (rows - 1) * gap;
        }
        // Width always takes the spec's size; height is the grid plus vertical padding, resolved
        // against the parent's constraint.
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each child is placed by its own measured size, which is the same for every grid
            // cell; a lone child sits at the top-left padding corner.
            int left = getPaddingLeft() + (i % columns) * (child.getMeasuredWidth() + gap);
            int top = getPaddingTop() + (i / columns) * (child.getMeasuredHeight() + gap);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }
}
