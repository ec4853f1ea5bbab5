/*
 * A GridView measured with a huge AT_MOST height, so it reports the full height of all its rows
 * instead of scrolling inside a fixed height.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 将gridview高度完全展开
 */
public class ExpandGridView extends GridView {

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting MAX_VALUE right by 2 keeps the size inside the 30 bits MeasureSpec allows,
        // since its top two bits hold the mode.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public ExpandGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    protected ExpandGridView() {
        super(null);
    }

}
