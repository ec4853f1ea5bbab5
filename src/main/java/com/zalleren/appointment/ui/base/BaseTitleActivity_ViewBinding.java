/*
 * Connects BaseTitleActivity's back icon to onClickBack and removes that link on unbind. The
 * constructor requires R.id.toolbar_iv_back in the view, attaches a debouncing click listener to
 * it, and keeps the view so unbind can detach the listener.
 */
package com.zalleren.appointment.ui.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;

import com.zalleren.appointment.R;

public class BaseTitleActivity_ViewBinding implements Unbinder {
  private BaseTitleActivity target;
  private View backView;

  @UiThread
  public BaseTitleActivity_ViewBinding(BaseTitleActivity activity) {
    // Without an explicit root, the window's decor view is searched.
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public BaseTitleActivity_ViewBinding(BaseTitleActivity target, View view) {
    this.target = target;
    View backButton = butterknife.internal.Utils.findRequiredView(view, R.id.toolbar_iv_back, "method 'onClickBack'");
    this.backView = backButton;

    backButton.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseTitleActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    backView.setOnClickListener(null);
    backView = null;
  }
}
