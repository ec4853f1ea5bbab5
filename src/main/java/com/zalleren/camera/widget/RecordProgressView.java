/*
 * Clamps progress into 0..maxDuration on every set and redraws. onDraw fills a rectangle from the
 * left edge whose width is the view width times progress / maxDuration.
 */
package com.zalleren.camera.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A bar filled in proportion to the recorded time out of the maximum.
 */
public class RecordProgressView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Starts at 1 and is never set below 1, so the division in onDraw can never be by zero.
     */
    private int maxDuration = 1;
    private int progress;

    public RecordProgressView(Context context) {
        this(context, null);
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.parseColor("#FFD100"));
    }

    public void setMaxDuration(int maxDuration) {
        this.maxDuration = Math.max(1, maxDuration);
        invalidate();
    }

    /**
     * Set maxDuration first: progress is clamped against the current maximum, so 40000 under the
     * default max of 1 becomes 1, a full bar that a later larger max does not restore.
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(progress, maxDuration));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth() * (float) progress / maxDuration, getHeight(), paint);
    }
}
