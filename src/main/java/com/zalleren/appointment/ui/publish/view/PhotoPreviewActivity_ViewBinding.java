/*
 * Binds PhotoPreviewActivity's pager, root, counter and delete views from its layout, and routes
 * debounced clicks on delete and back to onClickDel and onClickBack. The one-argument constructor
 * searches the window's decor view. unbind nulls the fields and detaches both listeners, and it
 * throws if called a second time.
 */
package com.zalleren.appointment.ui.publish.view;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.SafeViewPager;

public class PhotoPreviewActivity_ViewBinding implements Unbinder {
  private PhotoPreviewActivity target;

  /**
   * Held only so unbind can remove this view's listener.
   */
  private View delView;

  private View backView;

  @UiThread
  public PhotoPreviewActivity_ViewBinding(PhotoPreviewActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PhotoPreviewActivity_ViewBinding(final PhotoPreviewActivity target, View source) {
    this.target = target;

    View view;
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.preview_vp, "field 'mViewPager'", SafeViewPager.class);
    target.mContentView = Utils.findRequiredView(source, R.id.preview_frame_root, "field 'mContentView'");
    target.mTvPage = Utils.findRequiredViewAsType(source, R.id.preview_tv_page, "field 'mTvPage'", TextView.class);
    // The delete view is both a field and a click source, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.preview_iv_del, "field 'mIvDel' and method 'onClickDel'");
    target.mIvDel = Utils.castView(view, R.id.preview_iv_del, "field 'mIvDel'", ImageView.class);
    delView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickDel();
      }
    });
    // The back button has no field, only a listener.
    view = Utils.findRequiredView(source, R.id.preview_iv_back, "method 'onClickBack'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PhotoPreviewActivity target = this.target;
    // A second unbind finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mViewPager = null;
    target.mContentView = null;
    target.mTvPage = null;
    target.mIvDel = null;

    // Detaching the listeners drops their captured reference to the activity.
    delView.setOnClickListener(null);
    delView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
