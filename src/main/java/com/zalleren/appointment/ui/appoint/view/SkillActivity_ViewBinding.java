/*
 * Binds SkillActivity's name, description, icon, text box and counter views after the base class
 * binds the title bar, and routes submit button clicks to onClickView.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class SkillActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SkillActivity target;

  private View submitView;

  /**
   * Binds against the window's decor view, that is, the whole activity layout.
   */
  @UiThread
  public SkillActivity_ViewBinding(SkillActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SkillActivity_ViewBinding(final SkillActivity target, View source) {
    // Base title-bar bindings come first.
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has another type, naming the field in
    // the message.
    target.mTvSkillName = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.name, "field 'mTvSkillName'", TextView.class);
    target.mTvSkillDesc = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.desc, "field 'mTvSkillDesc'", TextView.class);
    target.mIcon = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.icon, "field 'mIcon'", SimpleDraweeView.class);
    target.mEtInfo = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.et_info, "field 'mEtInfo'", EditText.class);
    target.mTvLimit = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
    view = butterknife.internal.Utils.findRequiredView(source, R.id.btn_submit, "method 'onClickView'");
    submitView = view;
    // DebouncingOnClickListener drops clicks that come in quick succession, so a double tap opens
    // the confirm dialog once.
    view.setOnClickListener(new butterknife.internal.DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickView(v);
      }
    });
  }
}
