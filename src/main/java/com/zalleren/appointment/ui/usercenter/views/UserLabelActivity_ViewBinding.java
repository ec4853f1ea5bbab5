/*
 * Binds UserLabelActivity's list by id and routes taps on the toolbar's "more" view, which that
 * activity labels as its save action, to onViewClicked. A debounced listener keeps a quick double
 * tap from calling it twice in a row.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class UserLabelActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UserLabelActivity target;

  private View saveView;

  @UiThread
  public UserLabelActivity_ViewBinding(UserLabelActivity target) {
    // Searches from the window's decor view, so the toolbar's view is found along with the list.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserLabelActivity_ViewBinding(final UserLabelActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onViewClicked'");
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }
}
