/*
 * Shows bullets as rows that scroll right to left inside a system overlay window attached through
 * WindowManager. init creates a single instance from the application context. Each show call posts
 * to the main looper, where a pooled BulletItemView is bound, put in one of three rows and
 * animated for 5 s from the right edge to one screen width past the left edge. When an animation
 * ends, its view returns to the pool. Once no view is active, the window is removed and the row
 * counter restarts. Dragging the window or a bullet moves the whole window vertically through
 * onDrag, and destroy cancels all animations and detaches everything.
 */
package com.zalleren.appointment.ui.widgets.bullet;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.BulletInfo;

import java.util.List;
import java.util.Queue;

public class BulletManager implements BulletItemView.DragListener {
    /**
     * Read once from system resources when the class loads; used as the start X of every bullet
     * and, negated, as the end X.
     */
    final static int screenWidth;

    static {
        screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    private Handler handler;

    /**
     * Only the first call creates the instance; later calls are ignored. Keeping the application
     * context means no activity is held.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new BulletManager(context.getApplicationContext());
        }
    }

    private BulletManager(Context context) {
        this.context = context;
        handler = new Handler(context.getMainLooper());
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        pool = new ItemPool();
        pool.manager = this;
        pool.inflater = LayoutInflater.from(context);
        pool.recycled = new java.util.LinkedList<>();
        pool.active = new java.util.ArrayList<>();
        // Ending one screen width left of zero makes each bullet travel twice the screen width
        // during its run.
        endX = -screenWidth;
    }

    /**
     * Does nothing until init has run.
     */
    public static void show(BulletInfo info) {
        if (instance != null) {
            instance.postBullet(info);
        }
    }

    public static void destroy() {
        if (instance != null) {
            instance.removeContainer();
            instance.pool.clearAll();
        }
    }

    /**
     * Cancelling an animator also runs its end listener. That listener removes the child and, for
     * the last active item, removes the window and nulls container. This is why the loop walks
     * backwards and rechecks container.
     */
    private void removeContainer() {
        if (container != null) {
            for (int i = container.getChildCount() - 1; container != null && i >= 0; i--) {
                Object animObj = container.getChildAt(i).getTag(R.id.tag_anim);
                if (animObj != null && animObj instanceof ValueAnimator) {
                    ((ValueAnimator) animObj).cancel();
                }
            }
            if (container != null) {
                container.removeAllViews();
                windowManager.removeView(container);
                container = null;
            }
        }
    }

    private void postBullet(final BulletInfo info) {
        handler.post(new Runnable() {
            @Override
            public void run() {

                // Runs on the main looper, so the pool, container and params are only touched from
                // that thread here.
                final BulletItemView item = instance.pool.obtain();
                item.bind(info);

                // The row comes from how many bullets were obtained since the last reset, not from
                // which rows are free. For acquired 1, 2, 3, 4 the y is 0, 276, 552, then back to
                // 0.
                int y = Math.max(pool.getAcquiredCount() - 1, 0) % 3 * 276;

                if (container == null) {
                    container = new FrameLayout(context);
                    params = new WindowManager.LayoutParams();
                    // The container is a separate system window, so bullets float above whatever
                    // app screen is showing.
                    params.type = WindowManager.LayoutParams.TYPE_PHONE;
                    params.format = PixelFormat.TRANSLUCENT;
                    // Not-focusable and not-touch-modal let key input and touches outside the
                    // window go to the window below.
                    params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                            | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                            | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    params.gravity = Gravity.START | Gravity.TOP;

                    // Touches on empty parts of the container drag the window the same way a drag
                    // on a bullet does.
                    container.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            switch (event.getAction()) {
                                case MotionEvent.ACTION_DOWN:
                                    lastRawY = (int) event.getRawY();
                                    break;
                                case MotionEvent.ACTION_MOVE: {
                                    int curRawY = (int) event.getRawY();
                                    BulletManager.this.onDrag(curRawY - lastRawY);
                                    lastRawY = curRawY;
                                    break;
                                }
                            }
                            return true;
                        }
                    });
                    windowManager.addView(container, params);
                }

                // params.height starts as WRAP_CONTENT, which is negative, so the first bullet
                // always sets a size. The height then only grows to the bottom of the lowest used
                // row, for example y 552 gives 828.
                if (params.height < y + 276) {
                    params.height = y + 276;
                    windowManager.updateViewLayout(container, params);
                }

                final View itemView = item.getView();
                // Starts just past the right edge, so the bullet slides in from off screen.
                itemView.setX(screenWidth);
                itemView.setY(y);
                container.addView(itemView, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

                ValueAnimator anim = ValueAnimator.ofInt(screenWidth, endX);
                anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        itemView.setX((int) animation.getAnimatedValue());
                    }
                });
                anim.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Also runs when removeContainer cancels the animator.
                        container.removeView(itemView);
                        pool.release(item);
                        // The window stays until the last active bullet finishes. reset sets the
                        // counter to zero, so the next bullet starts again in row 0.
                        if (pool.isIdle()) {
                            windowManager.removeView(container);
                            pool.reset();
                            container = null;
                        }
                    }
                });
                anim.setDuration(5_000);
                // The tag is how removeContainer finds and cancels the running animation of each
                // child.
                itemView.setTag(R.id.tag_anim, anim);
                anim.start();

            }
        });
    }

    static BulletManager instance;

    FrameLayout container;
    WindowManager windowManager;
    Context context;
    WindowManager.LayoutParams params;

    private class ItemPool {
        BulletManager manager;
        private LayoutInflater inflater;
        private Queue<BulletItemView> recycled;
        private List<BulletItemView> active;
        private boolean clearPending;
        private int acquired;

        /**
         * Reuses a recycled view when one is queued, otherwise inflates a new one. Every call
         * counts toward the row counter.
         */
        BulletItemView obtain() {
            BulletItemView item = recycled.poll();
            if (item == null) {
                item = new BulletItemView(inflater, manager);
            }
            active.add(item);
            acquired += 1;
            return item;
        }

        void release(BulletItemView item) {
            // At most 20 views are kept for reuse; beyond that a released view is simply dropped.
            // Reused views are unbound with bind(null) first.
            if (recycled.size() < 20) {
                item.bind(null);
                recycled.offer(item);
            }
            active.remove(item);
            if (clearPending && active.isEmpty()) {
                recycled.clear();
                clearPending = false;
            }
        }

        boolean isIdle() {
            return active.isEmpty();
        }

        void clearAll() {
            recycled.clear();
            active.clear();
            clearPending = false;
        }

        int getAcquiredCount() {
            return acquired;
        }

        /**
         * Zeroing the counter restarts the row cycle for the next window.
         */
        void reset() {
            if (!active.isEmpty()) {
                active.clear();
            }
            acquired = 0;
        }

    }

    ItemPool pool;

    int lastRawY;

    /**
     * distance > 0 往下
     */
    @Override
    public void onDrag(int distance) {
        // params.y grows downward and is clamped only at the top of the screen.
        params.y += distance;
        if (params.y < 0) {
            params.y = 0;
        }
        // Only reached from touch listeners on views inside the attached container, so container
        // is non-null here.
        windowManager.updateViewLayout(container, params);
    }

    int endX;
}
