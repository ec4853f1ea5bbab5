/*
 * Binds a MediaRecorderActivity's view fields and click handlers from its layout, and undoes that
 * binding on unbind. The one-argument constructor searches the window's decor view. The
 * two-argument constructor looks up each required view by id, casts it into the activity's field,
 * and attaches debounced click listeners. Those listeners forward to the activity's onClick or
 * onRecordBtnClicked. The three views that carry listeners are kept in fields so unbind can detach
 * them, and a second unbind finds target null and throws.
 */
package com.zalleren.appointment.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.camera.widget.RecordProgressView;

public class MediaRecorderActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the binding as already released.
   */
  private MediaRecorderActivity target;

  /**
   * Held only so unbind can remove the listener set on this view.
   */
  private View cameraSwitchView;

  private View recordControllerView;

  private View titleBackView;

  @UiThread
  public MediaRecorderActivity_ViewBinding(MediaRecorderActivity target) {
    // The decor view is the search root, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MediaRecorderActivity_ViewBinding(final MediaRecorderActivity target, View source) {
    this.target = target;

    View view;
    target.mBottomBar = Utils.findRequiredViewAsType(source, R.id.bottom_layout, "field 'mBottomBar'", FrameLayout.class);
    target.mTopBar = Utils.findRequiredViewAsType(source, R.id.common_toolbar, "field 'mTopBar'", FrameLayout.class);
    // findRequiredView throws if the id is absent, using the description string in the error
    // message.
    view = Utils.findRequiredView(source, R.id.record_camera_switcher, "field 'mCameraSwitch' and method 'onClick'");
    target.mCameraSwitch = Utils.castView(view, R.id.record_camera_switcher, "field 'mCameraSwitch'", ImageView.class);
    cameraSwitchView = view;
    // The debouncing listener drops repeated clicks arriving before the previous one has been
    // handled, then calls doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // The camera switch and the title back button share this onClick(View), which must tell
        // them apart by the view passed in.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.record_controller, "field 'mRecordController' and method 'onRecordBtnClicked'");
    target.mRecordController = Utils.castView(view, R.id.record_controller, "field 'mRecordController'", ImageView.class);
    recordControllerView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRecordBtnClicked();
      }
    });
    target.mSurfaceView = Utils.findRequiredViewAsType(source, R.id.record_preview, "field 'mSurfaceView'", SurfaceView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.record_progress, "field 'mProgressView'", RecordProgressView.class);
    target.mTvVerifyHint = Utils.findRequiredViewAsType(source, R.id.tv_verify_hint, "field 'mTvVerifyHint'", TextView.class);
    // Bound as a plain View, so no cast is needed.
    target.mVerifyHint = Utils.findRequiredView(source, R.id.verify_hint, "field 'mVerifyHint'");
    // The back button gets no field, only a click listener, so only its listener view is stored.
    view = Utils.findRequiredView(source, R.id.title_back, "method 'onClick'");
    titleBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MediaRecorderActivity target = this.target;
    // Guards against unbinding twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mBottomBar = null;
    target.mTopBar = null;
    target.mCameraSwitch = null;
    target.mRecordController = null;
    target.mSurfaceView = null;
    target.mProgressView = null;
    target.mTvVerifyHint = null;
    target.mVerifyHint = null;

    // Removing the listeners drops their captured reference to the activity.
    cameraSwitchView.setOnClickListener(null);
    cameraSwitchView = null;
    recordControllerView.setOnClickListener(null);
    recordControllerView = null;
    titleBackView.setOnClickListener(null);
    titleBackView = null;
  }
}
