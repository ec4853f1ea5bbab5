/*
 * Binds SignatureActivity's text field and length counter. It also gives the toolbar's more view a
 * debouncing listener that calls onClick, and keeps that view in viewMore.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class SignatureActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SignatureActivity target;

  private View viewMore;

  @UiThread
  public SignatureActivity_ViewBinding(SignatureActivity target) {
    // The decor view is the lookup root, so this works only after setContentView, which
    // SignatureActivity.onCreate calls first.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SignatureActivity_ViewBinding(final SignatureActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEditText'", EditText.class);
    target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
    // The more view is required here; SignatureActivity makes it visible with
    // setToolbarMoreVisible(true) and uses it as the save action.
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClick'");
    viewMore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
