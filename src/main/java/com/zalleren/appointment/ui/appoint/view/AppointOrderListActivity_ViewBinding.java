/*
 * Fills the activity's mTabs list from the layout once the base binding has run; the one-argument
 * constructor searches the window's decor view.
 */
package com.zalleren.appointment.ui.appoint.view;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class AppointOrderListActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private AppointOrderListActivity target;

  @UiThread
  public AppointOrderListActivity_ViewBinding(AppointOrderListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AppointOrderListActivity_ViewBinding(AppointOrderListActivity target, View source) {
    super(target, source);

    this.target = target;

    // Argument order fixes the list position: R.id.sent becomes index 0 and R.id.received becomes
    // index 1, which matches tabTags in the activity.
    target.mTabs = Utils.listOf(
        Utils.findRequiredViewAsType(source, R.id.sent, "field 'mTabs'", TextView.class),
        Utils.findRequiredViewAsType(source, R.id.received, "field 'mTabs'", TextView.class));
  }
}
