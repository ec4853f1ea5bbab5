/*
 * Binds InviteActivity's QR image view and routes clicks on the share button and the toolbar's
 * more text to the activity's onClick. It also reads the QR code size dimension into the activity.
 * The two clickable views are held in fields next to the target.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class InviteActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private InviteActivity target;

  private View shareView;

  private View moreView;

  @UiThread
  public InviteActivity_ViewBinding(InviteActivity target) {
    // Uses the decor view as the root, so both the content ids and the toolbar id are found in the
    // same search.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InviteActivity_ViewBinding(final InviteActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.mQrcode = Utils.findRequiredViewAsType(source, R.id.qrcode, "field 'mQrcode'", ImageView.class);
    // This view gets no field on the activity, only a click listener, and a missing id throws at
    // bind time.
    view = Utils.findRequiredView(source, R.id.btn_share, "method 'onClick'");
    shareView = view;
    this.shareView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_tv_more, "method 'onClick'");
    moreView = view;
    this.moreView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Resources come from the source view's context. getDimensionPixelSize turns R.dimen.x480 into
    // a whole pixel count for the current screen density.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mQrCodeSize = res.getDimensionPixelSize(R.dimen.x480);
  }
}
