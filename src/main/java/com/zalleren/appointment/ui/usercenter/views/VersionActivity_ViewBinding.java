/*
 * Binds VersionActivity on top of the base title bindings. The version text becomes both
 * mTvVersion and a debounced click source for onClickVersion, and the update view calls
 * getVersionInfo. unbind clears this class's field and listeners, then hands over to the base
 * unbind.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class VersionActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private VersionActivity target;

  private View versionView;

  private View updateView;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    // With no explicit root, the activity's whole decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    // The base class binds its own views first, from the same source.
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.app_version, "field 'mTvVersion' and method 'onClickVersion'");
    target.mTvVersion = Utils.castView(view, R.id.app_version, "field 'mTvVersion'", TextView.class);
    versionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickVersion();
      }
    });
    view = Utils.findRequiredView(source, R.id.update, "method 'getVersionInfo'");
    updateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.getVersionInfo();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    // A second call throws, because target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvVersion = null;

    versionView.setOnClickListener(null);
    versionView = null;
    updateView.setOnClickListener(null);
    updateView = null;

    // The base bindings are released last, after this class's own references are cleared.
    super.unbind();
  }
}
