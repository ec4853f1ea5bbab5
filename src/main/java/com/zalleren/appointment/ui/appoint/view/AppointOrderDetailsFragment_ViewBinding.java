/*
 * Fills the fragment's view fields with views found by id in the layout and sends clicks on four
 * of them to onViewClicked. The constructor looks up every required view; the four clickable ones
 * are also kept in fields of this class so unbind can detach their listeners. unbind clears the
 * fragment's fields, removes those listeners and drops the target, so a second call throws.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;

public class AppointOrderDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which uses it to tell that the bindings were already cleared.
   */
  private AppointOrderDetailsFragment target;

  /**
   * This field and the next three exist only so unbind can remove the click listeners set in the
   * constructor.
   */
  private View okView;

  private View nicknameView;

  private View avatarView;

  private View cancelView;

  @UiThread
  public AppointOrderDetailsFragment_ViewBinding(final AppointOrderDetailsFragment target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife throws if the id is missing from the layout or the view has the wrong type; the
    // description string goes into that error message.
    target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'mTvTime'", TextView.class);
    target.mTvOrderDesc = Utils.findRequiredViewAsType(source, R.id.tv_order_desc, "field 'mTvOrderDesc'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'mTvReason'", TextView.class);
    // The view is found first and cast in a second step, so the same View object is used for the
    // field, the listener and the reference kept for unbind.
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onViewClicked'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    avatarView = view;
    // DebouncingOnClickListener ignores repeat clicks that arrive in quick succession, so a double
    // tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvVip = Utils.findRequiredViewAsType(source, R.id.iv_vip, "field 'mIvVip'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickname' and method 'onViewClicked'");
    target.mTvNickname = Utils.castView(view, R.id.tv_nickname, "field 'mTvNickname'", TextView.class);
    nicknameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvAppointName = Utils.findRequiredViewAsType(source, R.id.tv_appoint_name, "field 'mTvAppointName'", TextView.class);
    target.mTvStartTime = Utils.findRequiredViewAsType(source, R.id.tv_start_time, "field 'mTvStartTime'", TextView.class);
    target.mTvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'mTvCount'", TextView.class);
    target.mTvComments = Utils.findRequiredViewAsType(source, R.id.tv_comments, "field 'mTvComments'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'mTvOk' and method 'onViewClicked'");
    target.mTvOk = Utils.castView(view, R.id.tv_ok, "field 'mTvOk'", TextView.class);
    okView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'mTvCancel' and method 'onViewClicked'");
    target.mTvCancel = Utils.castView(view, R.id.tv_cancel, "field 'mTvCancel'", TextView.class);
    cancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvStepOne = Utils.findRequiredViewAsType(source, R.id.step_one, "field 'mTvStepOne'", TextView.class);
    target.mTvStepTwo = Utils.findRequiredViewAsType(source, R.id.step_two, "field 'mTvStepTwo'", TextView.class);
    target.mTvStepThree = Utils.findRequiredViewAsType(source, R.id.step_three, "field 'mTvStepThree'", TextView.class);
  }

  @Override
  public void unbind() {
    AppointOrderDetailsFragment target = this.target;
    // Reading target before nulling it lets the fields be cleared, while a repeat unbind fails
    // fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvStatus = null;
    target.mTvStatus = null;
    target.mTvTime = null;
    target.mTvOrderDesc = null;
    target.mTvReason = null;
    target.mAvatar = null;
    target.mIvVip = null;
    target.mTvNickname = null;
    target.mTvAppointName = null;
    target.mTvStartTime = null;
    target.mTvCount = null;
    target.mTvComments = null;
    target.mTvOk = null;
    target.mTvCancel = null;
    target.mTvStepOne = null;
    target.mTvStepTwo = null;
    target.mTvStepThree = null;

    // Removing the listeners stops the views from keeping a callback to the fragment once it is
    // unbound.
    avatarView.setOnClickListener(null);
    avatarView = null;
    nicknameView.setOnClickListener(null);
    nicknameView = null;
    okView.setOnClickListener(null);
    okView = null;
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
