/*
 * Connects VideoRatingActivity's layout to its fields and its click handler. The base binding runs
 * first, then each annotated field is looked up by id and cast to its type. The submit and cancel
 * views both get a listener that calls the same onViewClicked, which tells them apart by view id.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class VideoRatingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private VideoRatingActivity target;

  private View viewSubmit;

  private View viewCancel;

  @UiThread
  public VideoRatingActivity_ViewBinding(VideoRatingActivity target) {
    // With no explicit root, the window's decor view is searched, so the activity must have called
    // setContentView before it is bound.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoRatingActivity_ViewBinding(final VideoRatingActivity target, View source) {
    // The base title binding runs before any of this class's lookups.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws an exception naming the field when the id is missing or the
    // view has another type, so the layout and the fields must stay in step.
    target.mRatingBar = Utils.findRequiredViewAsType(source, R.id.rating, "field 'mRatingBar'", RatingBar.class);
    target.mSdvAvatar = Utils.findRequiredViewAsType(source, R.id.sdv_avatar, "field 'mSdvAvatar'", SimpleDraweeView.class);
    target.mTvNickname = Utils.findRequiredViewAsType(source, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    target.mIvGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
    target.mEditText = Utils.findRequiredViewAsType(source, R.id.et, "field 'mEditText'", EditText.class);
    target.mTvLimit = Utils.findRequiredViewAsType(source, R.id.tv_limit, "field 'mTvLimit'", TextView.class);
    target.mTvLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mTvLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_submit, "method 'onViewClicked'");
    // The view is also stored in a field, because the local is reused for the cancel view below.
    viewSubmit = view;
    // DebouncingOnClickListener ignores a further click that arrives before the main thread runs
    // its re-enable step, so a quick double tap reaches onViewClicked once rather than twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }
}
