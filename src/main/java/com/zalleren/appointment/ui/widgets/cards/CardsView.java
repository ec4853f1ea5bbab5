/*
 * Swipeable card stack showing the adapter's cards from index on: the current card in front and up
 * to two behind it, drawn smaller and lower. onInterceptTouchEvent claims sideways drags, and
 * onTouchEvent moves and tilts the front card. On release the card either springs back or goes to
 * flyOut, which advances index and rebuilds the stack when its animation ends. Every listener call
 * uses index, the adapter position of the front card.
 */
package com.zalleren.appointment.ui.widgets.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.zalleren.appointment.R;

/**
 * A stack of up to three cards from a CardsAdapter, the top one in front. With fling enabled the
 * top card follows a sideways drag; let go past a third of the width it flies off to that side
 * and the next card comes to the top, otherwise it springs back. Taps on a card (or its date
 * button) are reported with the card's index.
 */
public class CardsView extends FrameLayout {
    private static final int VISIBLE_CARDS = 3;

    public enum CardItem {LEFT, RIGHT}

    public interface CardsSlideListener {
        /** The card at index is now on top. */
        void onCardSwiped(int index);

        /** The last card has gone. */
        void onCardsEmpty();

        /** The top card is dragged; offset is the drag as a fraction of the width (negative to the left). */
        void onCardScrolled(int index, float offset);

        /** The card at index flew off to the given side. */
        void onCardSelected(int index, CardItem side);

        default void onItemClick(View view, int index) {
        }
    }

    private final int touchSlop;
    private CardsAdapter adapter;
    private CardsSlideListener listener;
    private boolean flingEnabled;
    /**
     * Adapter position of the front card; equals the count once every card has gone.
     */
    private int index;
    private float downX, downY;
    private boolean dragging;

    public CardsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setFlingEnabled(boolean enabled) {
        flingEnabled = enabled;
    }

    public void setCardsSlideListener(CardsSlideListener listener) {
        this.listener = listener;
    }

    /** Starts again from the adapter's first card. */
    public void setAdapter(CardsAdapter adapter) {
        this.adapter = adapter;
        index = 0;
        refresh();
        if (listener != null && adapter.getCount() > 0) {
            // Reported only when there is a card; the adapter must not be null here.
            listener.onCardSwiped(0);
        }
    }

    /** Rebuilds the stack from the current card on, after the adapter's data changed. */
    public void refresh() {
        removeAllViews();
        if (adapter == null) {
            return;
        }
        int end = Math.min(index + VISIBLE_CARDS, adapter.getCount());
        float step = 8 * getResources().getDisplayMetrics().density;
        // Cards are added back to front, so the front card is the last child, drawn on top, as
        // topCard expects.
        for (int i = end - 1; i >= index; i--) {
            View card = adapter.getView(i, null, this);
            int depth = i - index;
            // Depth 1 is drawn at 95% size and 8 dp lower; depth 2 at 90% and 16 dp lower.
            card.setScaleX(1f - 0.05f * depth);
            card.setScaleY(1f - 0.05f * depth);
            card.setTranslationY(step * depth);
            // Only the front card reacts to taps, and it reports its own adapter position.
            if (depth == 0) {
                final int position = i;
                OnClickListener click = v -> {
                    if (listener != null) {
                        listener.onItemClick(v, position);
                    }
                };
                card.setOnClickListener(click);
                View date = card.findViewById(R.id.date);
                if (date != null) {
                    date.setOnClickListener(click);
                }
            }
            addView(card, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    private View topCard() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                if (flingEnabled && topCard() != null && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    // Once the card owns the drag, parents such as scrolling containers cannot
                    // take it.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the children get a
        // cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        View top = topCard();
        if (top == null || !flingEnabled) {
            // Returning false lets the gesture go to the parent when there is nothing to drag.
            return false;
        }
        // dx is measured from the down seen in onInterceptTouchEvent, or from this method's own
        // down when no child took the touch.
        float dx = ev.getX() - downX;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                top.setTranslationX(dx);
                // The tilt grows with the drag: half the width gives 7.5 degrees, a full width
                // gives 15.
                top.setRotation(dx / getWidth() * 15);
                if (listener != null) {
                    listener.onCardScrolled(index, dx / getWidth());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // With a 900 px width the card must travel more than 300 px; a cancelled gesture
                // always springs back.
                if (Math.abs(dx) > getWidth() / 3f && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    flyOut(top, dx < 0 ? CardItem.LEFT : CardItem.RIGHT);
                } else {
                    top.animate().translationX(0).rotation(0).setDuration(200).start();
                }
                return true;
        }
        return true;
    }

    private void flyOut(View top, CardItem side) {
        // gone keeps the position, so the listener hears of the card that left and not the one
        // after it.
        final int gone = index;
        top.animate().translationX((side == CardItem.LEFT ? -1.5f : 1.5f) * getWidth()).setDuration(200)
                .withEndAction(() -> {
                    index = gone + 1;
                    // refresh discards the flown view and builds the next stack from the new
                    // index.
                    refresh();
                    if (listener != null) {
                        listener.onCardSelected(gone, side);
                        // onCardSelected always comes first, then either the new front card or the
                        // empty signal.
                        if (index < adapter.getCount()) {
                            listener.onCardSwiped(index);
                        } else {
                            listener.onCardsEmpty();
                        }
                    }
                }).start();
    }
}
