/*
 * Connects UserInfoActivity to its inflated layout. Each annotated field is looked up by id and
 * cast to its type, seven row frames get debounced click listeners that forward to target.onClick,
 * and two color resources are resolved into int fields. The phone frame is bound only as a field,
 * since the activity sets its click listener itself in updatePhoneState. The one-argument
 * constructor searches from the window's decor view.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class UserInfoActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private UserInfoActivity target;

  /**
   * The clickable row views, kept after their listeners are attached.
   */
  private View avatarView;
  private View nicknameView;
  private View areaView;
  private View characterView;
  private View birthdayView;
  private View signView;
  private View industryView;

  @UiThread
  public UserInfoActivity_ViewBinding(UserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserInfoActivity_ViewBinding(final UserInfoActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Each lookup throws an exception naming the field when the id is missing or the view has
    // another type, so the layout and the annotations must stay in step.
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.info_tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mFramePhone = Utils.findRequiredViewAsType(source, R.id.info_frame_phone, "field 'mFramePhone'", FrameLayout.class);
    target.mTvIndustry = Utils.findRequiredViewAsType(source, R.id.tv_industry, "field 'mTvIndustry'", TextView.class);
    target.mTvCharacter = Utils.findRequiredViewAsType(source, R.id.tv_character, "field 'mTvCharacter'", TextView.class);
    target.mTvPhoneState = Utils.findRequiredViewAsType(source, R.id.info_tv_phone_state, "field 'mTvPhoneState'", TextView.class);
    target.mTvBoundPhone = Utils.findRequiredViewAsType(source, R.id.info_tv_bound_phone, "field 'mTvBoundPhone'", TextView.class);
    target.mTvSign = Utils.findRequiredViewAsType(source, R.id.info_tv_sign, "field 'mTvSign'", TextView.class);
    target.mTvBirthday = Utils.findRequiredViewAsType(source, R.id.info_tv_birthday, "field 'mTvBirthday'", TextView.class);
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.info_tv_area, "field 'mTvArea'", TextView.class);
    target.mTvGender = Utils.findRequiredViewAsType(source, R.id.info_tv_gender, "field 'mTvGender'", TextView.class);
    target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.info_sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    // Row views are looked up as plain Views because only their clicks are needed.
    view = Utils.findRequiredView(source, R.id.info_frame_avatar, "method 'onClick'");
    avatarView = view;
    // DebouncingOnClickListener drops a click that arrives right after another, so a fast double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All seven rows share one handler; the activity's switch on the view id decides what the
        // tap does.
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_nickname, "method 'onClick'");
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_area, "method 'onClick'");
    areaView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_character, "method 'onClick'");
    characterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_birthday, "method 'onClick'");
    birthdayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_sign, "method 'onClick'");
    signView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_frame_industry, "method 'onClick'");
    industryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });

    // Colors are resolved from the source view's context, matching what the @BindColor fields
    // declare.
    Context context = source.getContext();
    target.mPromptColor = ContextCompat.getColor(context, R.color.prompt_color);
    target.mNormalColor = ContextCompat.getColor(context, R.color.status_txt_color);
  }
}
