/*
 * Draws a TextView's compound drawables itself, so that the text and its left, top, right and
 * bottom images form one group around the view centre. The constructor copies the drawables and
 * their intrinsic sizes into arrays indexed 0 left, 1 top, 2 right, 3 bottom. On each draw,
 * offsetCanvas first shifts the canvas by half the imbalance between opposite drawables, and then
 * the superclass draws the text. Each drawable is then placed at the measured half text size plus
 * padding from the centre. The shift is never undone, so text and drawables move together.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;

public class CompoundDrawableTextView extends AppCompatTextView {

    /**
     * 绘制text和各个方向的图片，以中心点为对称轴
     */
    private Drawable[] gDrawables;
    /**
     * Sizes are read once in the constructor, so a drawable whose size changes later keeps its
     * original bounds here.
     */
    private int[] gDrawableWidth;
    private int[] gDrawableHeigth;

    @Override
    protected void onDraw(Canvas canvas) {
        int padding = getCompoundDrawablePadding();
        // The translation must come before super.onDraw so the text moves, and it stays in effect
        // for the drawables below.
        offsetCanvas(canvas, padding);
        super.onDraw(canvas);

        // The centre of the content area: width 200, paddingLeft 20 and paddingRight 0 give (200 +
        // 20 - 0) / 2 = 110, using integer division before the float conversion.
        float centerHorizontal = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        float centerVertical = (getHeight() + getPaddingTop() - getPaddingBottom()) / 2;
        // When there is no text but a hint is set, the hint is measured so the drawables sit
        // beside what is actually shown.
        String text = getText().toString().isEmpty() && getHint() != null ? getHint().toString() : getText().toString();
        // Both measures are halved because every drawable is placed at this distance from the
        // centre, not from a text edge.
        float textWidth = getPaint().measureText(text) / 2;
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float textHeight = (fontMetrics.descent - fontMetrics.ascent) / 2;
        if (gDrawables[0] != null) { // left
            // With centre 110, padding 8, half text width 30 and icon width 24, left = 110 - 8 -
            // 30 - 24 = 48, so the icon ends 8 px before the text.
            int left = (int) (centerHorizontal - padding - textWidth - gDrawableWidth[0]);
            int top = (int) (centerVertical - gDrawableHeigth[0] / 2);
            gDrawables[0].setBounds(left, top, left + gDrawableWidth[0], top + gDrawableHeigth[0]);
            canvas.save();
            gDrawables[0].draw(canvas);
            canvas.restore();
        }
        if (gDrawables[2] != null) { // right
            int left = (int) (centerHorizontal + textWidth + padding);
            int top = (int) (centerVertical - gDrawableHeigth[2] / 2);
            gDrawables[2].setBounds(left, top, left + gDrawableWidth[2], top + gDrawableHeigth[2]);
            canvas.save();
            gDrawables[2].draw(canvas);
            canvas.restore();
        }
        if (gDrawables[1] != null) { // top
            int left = (int) (centerHorizontal - gDrawableWidth[1] / 2);
            int top = (int) (centerVertical - textHeight - padding); // 底部Y坐标
            // The top drawable grows upward from the computed edge, so its height is subtracted
            // for the upper bound.
            gDrawables[1].setBounds(left, top - gDrawableHeigth[1], left + gDrawableWidth[1], top);
            canvas.save();
            gDrawables[1].draw(canvas);
            canvas.restore();
        }
        if (gDrawables[3] != null) // bottom
        {
            int left = (int) (centerHorizontal - gDrawableWidth[3] / 2);
            int top = (int) (centerVertical + textHeight + padding);
            gDrawables[3].setBounds(left, top, left + gDrawableWidth[3], top + gDrawableHeigth[3]);
            canvas.save();
            gDrawables[3].draw(canvas);
            canvas.restore();
        }
    }

    private void offsetCanvas(Canvas canvas, int padding) {
        int offsetX = 0;
        int offsetY = 0;
        if (gDrawables[0] != null && gDrawables[2] != null) {
            // With both side drawables present, only their difference matters: widths 24 and 16
            // shift the canvas right by (24 - 16) / 2 = 4.
            offsetX = (gDrawableWidth[0] - gDrawableWidth[2]) / 2;
        } else if (gDrawables[0] != null) {
            // With only a left drawable, the text moves right by half of icon plus gap, for
            // example (24 + 8) / 2 = 16.
            offsetX = (gDrawableWidth[0] + padding) / 2;
        } else if (gDrawables[2] != null) {
            offsetX = -(gDrawableWidth[2] + padding) / 2;
        }
        if (gDrawables[1] != null && gDrawables[3] != null) {
            offsetY = (gDrawableHeigth[1] - gDrawableHeigth[3]) / 2;
        } else if (gDrawables[1] != null) {
            offsetY = (gDrawableHeigth[1] + padding) / 2;
        } else if (gDrawables[3] != null) {
            offsetY = -(gDrawableHeigth[3] - padding) / 2;
        }
        canvas.translate(offsetX, offsetY);
    }

    public CompoundDrawableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The drawables from the layout are taken over and drawn by onDraw, not by TextView.
        gDrawables = getCompoundDrawables();
        gDrawableWidth = new int[4];
        gDrawableHeigth = new int[4];
        for (int i = 0; i < 4; i++) {
            if (gDrawables[i] != null) {
                gDrawableWidth[i] = gDrawables[i].getIntrinsicWidth();
                gDrawableHeigth[i] = gDrawables[i].getIntrinsicHeight();
            }
        }
        setCompoundDrawables(null, null, null, null);
    }

    protected CompoundDrawableTextView() {
        super(null);
    }
}
