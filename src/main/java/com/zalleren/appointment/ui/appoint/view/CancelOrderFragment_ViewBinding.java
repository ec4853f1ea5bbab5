package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;

import com.zalleren.appointment.R;

/**
 * Looks up the reason list and title inside the given root view and sends submit-button clicks to
 * onSubmit.
 */
public class CancelOrderFragment_ViewBinding implements Unbinder {
  private CancelOrderFragment target;

  private View submitView;

  @UiThread
  public CancelOrderFragment_ViewBinding(final CancelOrderFragment target, View source) {
    this.target = target;

    View view;
    target.mRvReason = butterknife.a.c_2.a(source, R.id.rv_reason, "field 'mRvReason'", RecyclerView.class);
    target.mTvTitle = butterknife.a.c_2.a(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    // Only the submit button gets a click listener.
    view = butterknife.a.c_2.a(source, R.id.tv_submit, "method 'onSubmit'");
    submitView = view;
    view.setOnClickListener(new butterknife.a.a_2() {
      @Override
      public void a(View v) {
        target.onSubmit();
      }
    });
  }
}
