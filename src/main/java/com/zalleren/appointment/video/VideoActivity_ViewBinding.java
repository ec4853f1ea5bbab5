/*
 * Binds VideoActivity's mContentView to the view with id activity_video, looked up in the given
 * source view or, by default, in the window's decor view. unbind clears the field and the stored
 * target, and a second unbind throws IllegalStateException.
 */
package com.zalleren.appointment.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class VideoActivity_ViewBinding implements Unbinder {
  private VideoActivity target;

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoActivity_ViewBinding(VideoActivity target, View source) {
    this.target = target;

    target.mContentView = Utils.findRequiredView(source, R.id.activity_video, "field 'mContentView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mContentView = null;
  }
}
