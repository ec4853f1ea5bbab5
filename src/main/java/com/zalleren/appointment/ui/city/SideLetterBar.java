/*
 * Draws a vertical index of the hot-city label followed by A to Z and turns touches on it into
 * letter selections. Each label gets an equal slice of the height, and a touch's y picks the
 * slice. A new selection is reported to the listener, highlighted, and shown in the optional
 * overlay TextView. Lifting the finger clears the highlight and hides the overlay. All touch
 * handling happens in dispatchTouchEvent, which consumes every event.
 */
package com.zalleren.appointment.ui.city;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zalleren.appointment.R;

public class SideLetterBar extends View {
    private static final String[] LETTERS = {"热门", "A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T",
            "U", "V", "W", "X", "Y", "Z"};
    private Paint paint;
    private OnLetterChangeListener listener;
    /**
     * Starts at 0, so the hot label is highlighted before any touch; -1 after a finger lift means
     * no label is highlighted.
     */
    private int selectedIndex;
    private boolean touching;
    private TextView overlayView;

    public SideLetterBar(Context context) {
        this(context, null);
    }

    public SideLetterBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideLetterBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint = new Paint();
    }

    public void setOverlay(TextView overlayView) {
        this.overlayView = overlayView;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (touching) {
            canvas.drawColor(Color.TRANSPARENT);
        }

        int height = getHeight();
        int width = getWidth();
        // Slices are whole pixels: a height of 540 over 27 labels gives 20 px each, and any
        // remainder stays unused at the bottom.
        int singleHeight = height / LETTERS.length;
        
        for (int i = 0; i < LETTERS.length; i++) {
            // Size, color and anti-aliasing are set again on each pass because the reset at the
            // end of the loop clears them.
            paint.setTextSize(getResources().getDimension(R.dimen.side_letter_bar_letter_size));
            paint.setColor(getResources().getColor(R.color.gray));
            paint.setAntiAlias(true);
            
            if (i == selectedIndex) {
                paint.setColor(getResources().getColor(R.color.mine_verified_hint));
            }

            // Centers the label horizontally; y is the baseline at the bottom of slot i, for
            // example 20, 40, … 540 with 20 px slots.
            float x = width / 2 - paint.measureText(LETTERS[i]) / 2;
            float y = singleHeight * i + singleHeight;

            canvas.drawText(LETTERS[i], x, y, paint);
            paint.reset();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldSelect = selectedIndex;
        final OnLetterChangeListener listener = this.listener;
        // Maps y to a slot: y 300 in a 540 px bar gives 300/540·27 = 15, which is "O". The cast
        // truncates toward zero, so a y slightly above the top still yields 0. A y past the bottom
        // can exceed the last index, hence the range checks below.
        final int selectIndex = (int) (y / getHeight() * LETTERS.length);

        switch (action) {
            case MotionEvent.ACTION_UP:
                touching = false;
                // -1 makes the next touch count as a change on any label.
                selectedIndex = -1;
                invalidate();
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
                break;
            case MotionEvent.ACTION_DOWN:
                touching = true;
                // Only a different slot is reported; with no listener set, nothing is selected or
                // shown.
                if (oldSelect != selectIndex) {
                    if (listener != null && selectIndex > 0 && selectIndex < LETTERS.length) { // >0是跳过热门
                        listener.onLetterChanged(LETTERS[selectIndex]);
                        selectedIndex = selectIndex;
                        invalidate();
                        if (overlayView != null) {
                            overlayView.setVisibility(View.VISIBLE);
                            overlayView.setText(LETTERS[selectIndex]);
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (oldSelect != selectIndex) {
                    // Unlike ACTION_DOWN, a move onto index 0 reports the hot label.
                    if (listener != null && selectIndex >= 0 && selectIndex < LETTERS.length) {
                        listener.onLetterChanged(LETTERS[selectIndex]);
                        selectedIndex = selectIndex;
                        invalidate();
                        if (overlayView != null) {
                            overlayView.setVisibility(View.VISIBLE);
                            overlayView.setText(LETTERS[selectIndex]);
                        }
                    }
                }
                break;
        }

        // Returning true claims the whole gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        this.listener = listener;
    }

    public interface OnLetterChangeListener {
        void onLetterChanged(String letter);
    }
}
