/*
 * An image view that can draw a "+N" badge over its bottom-right corner. The badge is a
 * translucent black shape with only its top-left corner rounded, plus white centered text. Paints
 * and badge sizes are read from dimension resources once at construction, and one Path is reused
 * on every draw. setCount only stores values, so a redraw must be triggered separately for a
 * change to show.
 */
package com.zalleren.appointment.ui.widgets.moment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

import java.util.Locale;

/**
 * Badge view
 */
public class CountBadgeView extends SimpleDraweeView {

    private int count;
    private boolean showCount;

    private Paint textPaint, bgPaint;
    private int cornerRadius, badgeWidth, badgeHeight;
    private Path path;

    public CountBadgeView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initPaints();
    }

    private void initPaints() {
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getResources().getDimensionPixelSize(R.dimen.y35));
        textPaint.setARGB(255, 255, 255, 255);
        textPaint.setTextAlign(Paint.Align.CENTER);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setARGB(127, 0, 0, 0);

        badgeWidth = getResources().getDimensionPixelSize(R.dimen.x91);
        badgeHeight = getResources().getDimensionPixelSize(R.dimen.y55);
        cornerRadius = getResources().getDimensionPixelSize(R.dimen.x16);

        path = new Path();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showCount) {

            // A count of 3 gives "+3".
            String text = String.format(Locale.getDefault(), "+%d", count);

            // The badge's top-left point, anchoring it to the canvas's bottom-right corner.
            int x = canvas.getWidth() - badgeWidth, y = canvas.getHeight() - badgeHeight;

            Path bgPath = buildPath(x, y, x + badgeWidth, y + badgeHeight, cornerRadius);

            canvas.drawPath(bgPath, bgPaint);

            // Text is center-aligned, so x is the text's center, placed 1.25 text widths from the
            // badge's left edge. Ascent is negative, so subtracting descent plus ascent centers
            // the text vertically. For example, height 55, ascent -30 and descent 8 give (55 + 22)
            // / 2 = 38.5.
            float offsetX = textPaint.measureText(text) * 5f / 4
                    , offsetY = (badgeHeight - (textPaint.descent() + textPaint.ascent())) / 2f;

            canvas.drawText(text, x + offsetX, y + offsetY, textPaint);
        }
    }

    /**
     * Does not invalidate the view; the new values are used on the next draw.
     */
    public void setCount(boolean showCount, int count) {
        this.showCount = showCount;
        this.count = count;
    }

    // rectangle with only the top-left corner rounded
    private Path buildPath(float startX, float startY, float endX, float endY, float radius) {
        // The same Path object is cleared and refilled on each draw instead of being reallocated.
        path.reset();
        path.moveTo(endX, startY);
        path.lineTo(endX, endY);
        path.lineTo(startX, endY);
        path.lineTo(startX, startY + radius);
        // The curve uses the corner itself as its control point, which rounds that one corner by
        // radius in both directions.
        path.quadTo(startX, startY, startX + radius, startY);
        path.close();
        return path;
    }
}
