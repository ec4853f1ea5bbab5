/*
 * Connects UserCenterFragment's fields to the inflated layout and routes clicks to its
 * onViewClicked. The constructor looks up each required view by id and assigns it to the fragment.
 * The seven clickable views (banner, avatar, edit_profile, menu, group_fans, group_following,
 * group_date) each get a debouncing listener that calls onViewClicked, matching the ids in the
 * fragment's @OnClick list. unbind reverses all of this and may be called only once.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ui.widgets.ScrollableLayout2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

public class UserCenterFragment_ViewBinding implements Unbinder {
  /**
   * Not null from construction until unbind; unbind uses null to detect a second call.
   */
  private UserCenterFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners, including menu and the
   * three groups, which have no field in the fragment.
   */
  private View bannerView;

  private View avatarView;

  private View editProfileView;

  private View menuView;

  private View groupFansView;

  private View groupFollowingView;

  private View groupDateView;

  @UiThread
  public UserCenterFragment_ViewBinding(final UserCenterFragment target, View source) {
    this.target = target;
    View view;
    view = Utils.findRequiredView(source, R.id.banner, "field 'mBanner' and method 'onViewClicked'");
    target.mBanner = Utils.castView(view, R.id.banner, "field 'mBanner'", SimpleDraweeView.class);
    this.bannerView = view;
    // ButterKnife's debouncing listener ignores clicks on any view that uses it until the main
    // thread posts back, so a quick double tap cannot open two screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvArea = Utils.findRequiredViewAsType(source, R.id.tv_area, "field 'mTvArea'", TextView.class);
    view = Utils.findRequiredView(source, R.id.avatar, "field 'mAvatar' and method 'onViewClicked'");
    target.mAvatar = Utils.castView(view, R.id.avatar, "field 'mAvatar'", SimpleDraweeView.class);
    this.avatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mIvGender = Utils.findRequiredViewAsType(source, R.id.iv_gender, "field 'mIvGender'", ImageView.class);
    target.mNickname = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'mNickname'", TextView.class);
    target.mTvUserNo = Utils.findRequiredViewAsType(source, R.id.user_no, "field 'mTvUserNo'", TextView.class);
    target.mLevel = Utils.findRequiredViewAsType(source, R.id.level, "field 'mLevel'", TextView.class);
    view = Utils.findRequiredView(source, R.id.edit_profile, "field 'mEditProfile' and method 'onViewClicked'");
    target.mEditProfile = Utils.castView(view, R.id.edit_profile, "field 'mEditProfile'", TextView.class);
    this.editProfileView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvFans = Utils.findRequiredViewAsType(source, R.id.tv_fans, "field 'mTvFans'", TextView.class);
    target.mTvFollowing = Utils.findRequiredViewAsType(source, R.id.tv_following, "field 'mTvFollowing'", TextView.class);
    target.mTvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'mTvDate'", TextView.class);
    target.mPagerTabs = Utils.findRequiredViewAsType(source, R.id.tabs, "field 'mPagerTabs'", PagerTabs.class);
    target.mViewpager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mViewpager'", ViewPager.class);
    target.mScrollableLayout = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'mScrollableLayout'", ScrollableLayout2.class);
    // Taken as a plain View, so any widget type with this id fits.
    target.mAdmin = Utils.findRequiredView(source, R.id.admin, "field 'mAdmin'");
    // Only the listener is set here; the fragment has no field for menu.
    view = Utils.findRequiredView(source, R.id.menu, "method 'onViewClicked'");
    this.menuView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_fans, "method 'onViewClicked'");
    this.groupFansView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_following, "method 'onViewClicked'");
    this.groupFollowingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.group_date, "method 'onViewClicked'");
    this.groupDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCenterFragment target = this.target;
    // A second call throws IllegalStateException instead of clearing twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Fields are cleared so the fragment holds no destroyed views, and listeners are removed so
      // the views hold no reference back to the fragment.
      this.target = null;
      target.mBanner = null;
      target.mTvArea = null;
      target.mAvatar = null;
      target.mIvGender = null;
      target.mNickname = null;
      target.mTvUserNo = null;
      target.mLevel = null;
      target.mEditProfile = null;
      target.mTvFans = null;
      target.mTvFollowing = null;
      target.mTvDate = null;
      target.mPagerTabs = null;
      target.mViewpager = null;
      target.mScrollableLayout = null;
      target.mAdmin = null;
      this.bannerView.setOnClickListener(null);
      this.bannerView = null;
      this.avatarView.setOnClickListener(null);
      this.avatarView = null;
      this.editProfileView.setOnClickListener(null);
      this.editProfileView = null;
      this.menuView.setOnClickListener(null);
      this.menuView = null;
      this.groupFansView.setOnClickListener(null);
      this.groupFansView = null;
      this.groupFollowingView.setOnClickListener(null);
      this.groupFollowingView = null;
      this.groupDateView.setOnClickListener(null);
      this.groupDateView = null;
    }
  }
}
