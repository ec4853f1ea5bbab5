/*
 * Keeps a zoom factor and a pan offset and changes them from a ScaleGestureDetector (pinch) and a
 * GestureDetector (double tap, drag, single tap). onDraw applies them by transforming the canvas
 * before the drawee draws. zoomTo clamps the scale, then re-clamps the pan through panBy, so the
 * offset always fits the current zoom. loadImage resets the zoom to 1x before it starts the new
 * request.
 */
package com.zalleren.appointment.ui.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.caishi.astraealib.common.ImageLoader;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Full-screen photo: fitted to the view, pinch or double tap to zoom (1x to 4x), drag to pan while
 * zoomed. A single tap is a click.
 */
public class ImageItemView extends SimpleDraweeView {
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private float scale = 1f, transX, transY;

    public ImageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Multiplies, so a pinch spread over many events compounds: 1.5x and then a factor
                // of 1.2 gives 1.8x.
                zoomTo(scale * detector.getScaleFactor());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Toggles: any zoom above 1x returns to 1x; otherwise it goes to 2x.
                zoomTo(scale > 1f ? 1f : 2f);
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The detector reports the distance scrolled opposite to the finger's motion,
                // hence the negation, so the photo follows the finger.
                panBy(-distanceX, -distanceY);
                return true;
            }
        });
    }

    public void setImageUrl(String url) {
        loadImage(url, null);
    }

    /** Shows thumbUrl (when given) until url has loaded. */
    public void loadImage(String url, String thumbUrl) {
        // Zoom and pan are reset, so a new photo starts fitted.
        zoomTo(1f);
        PipelineDraweeControllerBuilder builder = Fresco.newDraweeControllerBuilder()
                .setImageRequest(ImageRequest.fromUri(ImageLoader.toUri(url)))
                .setOldController(getController());
        if (thumbUrl != null) {
            builder.setLowResImageRequest(ImageRequest.fromUri(ImageLoader.toUri(thumbUrl)));
        }
        setController(builder.build());
    }

    void zoomTo(float newScale) {
        scale = Math.max(1f, Math.min(4f, newScale));
        panBy(0, 0);
    }

    void panBy(float dx, float dy) {
        // The pan limit is half the overflow. At 2x in a 1000 px wide view the scaled photo is
        // 2000 px, so transX stays within ±500. At 1x both limits are 0 and the photo cannot move.
        float maxX = (scale - 1) * getWidth() / 2, maxY = (scale - 1) * getHeight() / 2;
        transX = Math.max(-maxX, Math.min(maxX, transX + dx));
        transY = Math.max(-maxY, Math.min(maxY, transY + dy));
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While zoomed the drag pans the photo instead of paging the pager.
        if (getParent() != null) {
            // Also claimed for multi-finger touches, so a pinch that starts at 1x is not taken by
            // the parent.
            getParent().requestDisallowInterceptTouchEvent(scale > 1f || event.getPointerCount() > 1);
        }
        scaleDetector.onTouchEvent(event);
        // Taps and drags are ignored while a pinch runs, so a two-finger zoom does not also pan.
        if (!scaleDetector.isInProgress()) {
            gestureDetector.onTouchEvent(event);
        }
        // Always consumes the event, so the detectors see the whole gesture from its down event.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int saved = canvas.save();
        canvas.translate(transX, transY);
        // Scaling about the centre after translating keeps the zoom centred, with the pan added on
        // top.
        canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
        super.onDraw(canvas);
        canvas.restoreToCount(saved);
    }
}
