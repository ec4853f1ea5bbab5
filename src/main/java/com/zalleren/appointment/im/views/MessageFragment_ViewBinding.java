/*
 * Binds MessageFragment's views: the constructor looks up the empty panel and the login button in
 * the inflated layout and wires the button to login(), and unbind reverses both so the fragment
 * keeps no view references.
 */
package com.zalleren.appointment.im.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;

public class MessageFragment_ViewBinding implements Unbinder {
  private MessageFragment target;

  private View loginView;

  @UiThread
  public MessageFragment_ViewBinding(final MessageFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's required lookups throw if the id is absent from the layout.
    target.mFrameEmpty = Utils.findRequiredViewAsType(source, R.id.msg_empty, "field 'mFrameEmpty'", ViewGroup.class);
    view = Utils.findRequiredView(source, R.id.tv_login, "method 'login'");
    loginView = view;
    // DebouncingOnClickListener ignores a click arriving before the previous click's re-enable has
    // run, so a fast double tap calls login() once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.login();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MessageFragment target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mFrameEmpty = null;

    loginView.setOnClickListener(null);
    loginView = null;
  }
}
