/*
 * Connects SettingActivity's layout to its code: it looks up views by id, writes the four bound
 * fields into the activity, and gives six views debouncing click listeners that all call
 * target.onClick. The clicked views are also kept in fields of this class. The fields are set
 * first and the listeners attached after, all before onCreate goes on to read mFrameFeedback and
 * mLogout.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.base.BaseTitleActivity_ViewBinding;

public class SettingActivity_ViewBinding extends BaseTitleActivity_ViewBinding {
  private SettingActivity target;

  private View viewFeedback;

  private View viewLogout;

  private View viewReset;

  private View viewBlackList;

  private View viewVersion;

  private View viewClearCache;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // The decor view is the lookup root, so the layout must be set first; SettingActivity.onCreate
    // calls setContentView before ButterKnife.bind.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    // The base binding runs first, so the toolbar views bound there are ready before this
    // activity's own views.
    super(target, source);

    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing or the view is not a TextView; the quoted
    // text names the field in that error.
    target.mTvCacheSize = Utils.findRequiredViewAsType(source, R.id.mine_tv_cache_size, "field 'mTvCacheSize'", TextView.class);
    target.mTvVersion = Utils.findRequiredViewAsType(source, R.id.version, "field 'mTvVersion'", TextView.class);
    // The feedback and logout views are both fields and click targets, which is why their error
    // text names the field and the method.
    view = Utils.findRequiredView(source, R.id.mine_frame_feedback, "field 'mFrameFeedback' and method 'onClick'");
    target.mFrameFeedback = view;
    viewFeedback = view;
    // A debouncing listener drops a repeat click that comes right after a handled one, so a double
    // tap does not run onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.info_tv_logout, "field 'mLogout' and method 'onClick'");
    target.mLogout = view;
    viewLogout = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Reset, blacklist, version and clear-cache have no activity fields; this binding's fields are
    // the only references kept to them.
    view = Utils.findRequiredView(source, R.id.info_frame_reset, "method 'onClick'");
    viewReset = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.black_list, "method 'onClick'");
    viewBlackList = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_frame_version, "method 'onClick'");
    viewVersion = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.mine_frame_clear_cache, "method 'onClick'");
    viewClearCache = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }
}
