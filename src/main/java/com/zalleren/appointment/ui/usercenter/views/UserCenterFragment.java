/*
 * Shows the current user's profile header above three child pages (UserProfileFragment,
 * UserAppointFragment, MomentFragment) in a ViewPager inside a ScrollableLayout2, and lets a
 * logged-in user change the banner image. The user record comes from UserSession. refreshUserViews
 * rebinds every header view and pushes that record into each page. It runs when the view is
 * created, after fetchUserInfo answers, on login, kick-off and some LoginStatusEvent codes, and
 * when the session user id no longer matches the cached one on becoming visible or resuming.
 * Banner editing goes through the CoverContract.Presenter handed in by attachPresenter:
 * showCroppedImage starts UCrop with request code 102, onActivityResult forwards successful
 * results to the presenter, and onCoverSaved shows the saved cover URL.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ScreenUtils;
import com.caishi.astraealib.network.HttpCallback;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.GenderIconBinder;
import com.zalleren.appointment.controller.RxUtils;
import com.belnonor.ciyuanbi.log.EventLogger;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.KickOffEvent;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.zalleren.appointment.ui.appoint.view.AppointOrderListActivity;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.feed.views.NoticeActivity;
import com.zalleren.appointment.ui.homepage.MomentFragment;
import com.zalleren.appointment.ui.homepage.UserAppointFragment;
import com.zalleren.appointment.ui.homepage.UserInfoHost;
import com.zalleren.appointment.ui.usercenter.contract.CoverContract;
import com.zalleren.appointment.ui.usercenter.upload.CoverPresenter;
import com.zalleren.appointment.ui.widgets.ImageSelectPopup;
import com.zalleren.appointment.ui.widgets.ScrollableHost;
import com.zalleren.appointment.ui.widgets.ScrollableLayout2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;
import com.yalantis.ucrop.UCrop;

import java.io.File;

import rx.Subscription;

/**
 * 用户中心
 */
public class UserCenterFragment extends AppFragment implements ViewPager.OnPageChangeListener, CoverContract.View2 {

    /**
     * Built in onViewCreated over the same fragments array, so adapter positions and array indexes
     * always refer to the same page.
     */
    UserCenterPagerAdapter pagerAdapter;
    /**
     * Pages in a fixed order: 0 profile, 1 appointments, 2 moments. The keys in
     * onSaveInstanceState and the titles in getPageTitle depend on this order. Each entry is cast
     * to UserInfoHost and to ScrollableHost.PullRefreshListener, so every page must implement both
     * or a ClassCastException follows.
     */
    private AppFragment[] fragments;
    /**
     * Snapshot of UserSession.getUser(). setUserVisibleHint and onResume compare its user_id with
     * the session's to detect an account switch.
     */
    private UserInfo userInfo;
    /**
     * Selected page index, 0 until onPageSelected changes it; it decides which page acts as the
     * scroll container.
     */
    int currentPage;

    @BindView(R.id.admin)
    View mAdmin;
    @BindView(R.id.banner)
    SimpleDraweeView mBanner;
    @BindView(R.id.avatar)
    SimpleDraweeView mAvatar;
    @BindView(R.id.iv_gender)
    ImageView mIvGender;
    @BindView(R.id.nickname)
    TextView mNickname;
    @BindView(R.id.user_no)
    TextView mTvUserNo;
    @BindView(R.id.level)
    TextView mLevel;
    @BindView(R.id.edit_profile)
    TextView mEditProfile;
    @BindView(R.id.tv_fans)
    TextView mTvFans;
    @BindView(R.id.tv_following)
    TextView mTvFollowing;
    @BindView(R.id.tv_date)
    TextView mTvDate;
    @BindView(R.id.tabs)
    PagerTabs mPagerTabs;
    @BindView(R.id.viewpager)
    ViewPager mViewpager;
    @BindView(R.id.scrollView)
    ScrollableLayout2 mScrollableLayout;
    /**
     * Built on the first menu click by a logged-in user and reused after that.
     */
    ImageSelectPopup menuDialog;
    @BindView(R.id.tv_area)
    TextView mTvArea;

    public static UserCenterFragment newInstance() {
        Bundle bundle = new Bundle();
        UserCenterFragment fragment = new UserCenterFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_user;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Always three slots, and all are filled before onCreate returns, so later code never sees
        // a null page.
        fragments = new AppFragment[3];
        userInfo = UserSession.getUser();
        // After recreation the child FragmentManager has already restored the pages, so the
        // restored instances are reused instead of adding duplicates.
        if (savedInstanceState != null) {
            outputPath = savedInstanceState.getString("output");
            fragments[0] = (AppFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragment:info");
            fragments[1] = (AppFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragment:appoint");
            fragments[2] = (AppFragment) getChildFragmentManager().getFragment(savedInstanceState, "fragment:moment");
        }
        // Any slot not restored (first creation, or a page that was not added when state was
        // saved) gets a new instance built from the current user snapshot.
        if (fragments[0] == null) {
            fragments[0] = UserProfileFragment.newInstance(userInfo);
        }
        if (fragments[1] == null) {
            fragments[1] = UserAppointFragment.newInstance(80000005, userInfo);
        }
        if (fragments[2] == null) {
            fragments[2] = MomentFragment.newInstance(80000005, userInfo);
        }
        // The instance is not kept here; the presenter field is set only through attachPresenter.
        // outputPath is the restored value, or null on first creation.
        new CoverPresenter(getContext(), this, outputPath);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered here and unregistered in onDestroyView, so the @Subscribe handlers, which
        // touch views, run only while the view exists.
        EventBus.get().register(this);
        pagerAdapter = new UserCenterPagerAdapter(getChildFragmentManager(), fragments);
        // A limit of 2 with three pages keeps every page alive, so switching tabs never destroys a
        // page held in fragments.
        mViewpager.setOffscreenPageLimit(2);
        mViewpager.setAdapter(pagerAdapter);
        mPagerTabs.setViewPager(mViewpager);
        mPagerTabs.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mPagerTabs.setOnPageChangeListener(this);
        mPagerTabs.setOnTabClickListener(this::onTabClicked);
        // Reselects the page that was current before the view was destroyed; currentPage is not
        // written to the saved state.
        mPagerTabs.setCurrentItem(currentPage);
        // The header scroll follows whichever page is current; onPageSelected keeps this in step.
        mScrollableLayout.getHelper().setScrollableContainer((ScrollableHost.PullRefreshListener) fragments[currentPage]);
        mScrollableLayout.resetScroll();
        refreshUserViews();
    }

    // Clicking the tab that is already selected
    void onTabClicked(int position) {
        // Only a click on the already selected tab does anything here: it reruns that page's
        // initViews.
        if (position == currentPage) {
            pagerAdapter.getFragment(currentPage).initViews();
        }
    }

    /**
     * Rereads the session user and rebinds the whole header, then hands the same record to every
     * page.
     */
    private void refreshUserViews() {
        userInfo = UserSession.getUser();
        // This fragment's own onEvent reacts only to 10000 and 10009, so posting this code does
        // not call back into refreshUserViews.
        EventBus.get().post(new LoginStatusEvent(10012));
        GenderIconBinder.bind(mIvGender, userInfo.gender);
        // Guest: images cleared with an empty URI, counters set to "0", and level, edit, area and
        // admin views hidden.
        if (userInfo.isGuest()) {
            mAvatar.setImageURI("");
            mBanner.setImageURI("");
            mNickname.setText("点击登录");
            mTvUserNo.setText("");
            mLevel.setVisibility(View.GONE);
            mEditProfile.setVisibility(View.GONE);
            mTvFans.setText("0");
            mTvDate.setText("0");
            mTvFollowing.setText("0");
            mTvArea.setVisibility(View.GONE);
            mAdmin.setVisibility(View.GONE);
        } else {
            ImageLoader.load(mAvatar, ImageLoader.formatUrl(userInfo.avatar));
            // An empty banner falls back to the avatar URL, passed as is, without the formatUrl
            // call used for the avatar view.
            ImageLoader.load(mBanner, TextUtils.isEmpty(userInfo.banner) ? userInfo.avatar : userInfo.banner);
            mNickname.setText(userInfo.nickname);
            mTvUserNo.setText("ID：" + userInfo.user_no);
            // Level shows for any role_id above 0, but the admin view only for exactly 100. For
            // example, role_id 5 shows the level only, and 100 shows both.
            mLevel.setVisibility(userInfo.role_id > 0 ? View.VISIBLE : View.GONE);
            mLevel.setText(String.valueOf(userInfo.level));
            mEditProfile.setVisibility(View.VISIBLE);
            // With an empty area, the view keeps its previous visibility and text.
            if (!TextUtils.isEmpty(userInfo.area)) {
                mTvArea.setVisibility(View.VISIBLE);
                mTvArea.setText(userInfo.area);
            }
            mTvDate.setText(String.valueOf(userInfo.orders));
            mTvFollowing.setText(String.valueOf(userInfo.follows));
            mTvFans.setText(String.valueOf(userInfo.fans));
            mAdmin.setVisibility(userInfo.role_id == 100 ? View.VISIBLE : View.GONE);
        }
        // Every page receives the same snapshot.
        for (int ii = 0; ii < fragments.length; ii++) {
            ((UserInfoHost) fragments[ii]).setUserInfo(userInfo);
        }
    }

    @OnClick({R.id.menu, R.id.avatar, R.id.edit_profile, R.id.group_following, R.id.group_fans,
            R.id.group_date, R.id.banner})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.avatar:
            case R.id.edit_profile:
                startActivity(new Intent(getContext(), userInfo.isGuest() ? LoginActivity.class : UserInfoActivity.class));
                break;
            case R.id.banner:
                if (userInfo.isGuest()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    break;
                }
                // The picker is created once, so every later pick targets the same file path from
                // presenter.createImagePath.
                if (bannerPicker == null) {
                    bannerPath = presenter.createImagePath();
                    bannerPicker = new ImageSelectPopup(this, Uri.fromFile(new File(bannerPath)));
                }
                bannerPicker.showPopup();
                break;
            case R.id.group_date:
                if (userInfo.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), AppointOrderListActivity.class));
                }
                break;
            case R.id.group_fans:
                if (userInfo.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), MyFansActivity.class));
                }
                break;
            case R.id.group_following:
                if (userInfo.isGuest()) {
                    gotoLogin();
                } else {
                    startActivity(new Intent(getContext(), MineInfoActivity2.class).putExtra("page_id", 80000006));
                }
                break;
            case R.id.menu:
                if (userInfo.isGuest()) {
                    gotoLogin();
                } else {
                    if (menuDialog == null) {
                        // A one-item popup whose click goes to onNoticeMenuClicked.
                        menuDialog = new ImageSelectPopup(getActivity(), "动态消息", this::onNoticeMenuClicked);
                    }
                    menuDialog.showPopup();
                }
                break;
        }
    }

    /**
     * Opens NoticeActivity with page_id 1, then closes the menu popup.
     */
    void onNoticeMenuClicked(View view) {
        Intent intent = new Intent(getContext(), NoticeActivity.class);
        intent.putExtra("page_id", 1);
        startActivity(intent);
        menuDialog.dismissPopup();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a pending fetchUserInfo so its callback cannot call refreshUserViews after the
        // views are gone.
        RxUtils.unsubscribeAll(requests);
        EventBus.get().unregister(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // The moments page gets onRefresh(null) each time it is selected. The scroll container
        // below changes only when the index actually changes.
        if (position == 2) {
            ((UserInfoHost) fragments[2]).onRefresh(null);
        }
        if (position != currentPage) {
            currentPage = position;
            mScrollableLayout.getHelper().setScrollableContainer((ScrollableHost.PullRefreshListener) fragments[currentPage]);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Runs when this fragment is a page in a parent pager. Becoming visible fetches fresh data for
     * a logged-in user, starts the page log and resyncs if the account changed. Becoming hidden
     * ends the page log.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (!UserSession.isGuest()) {
                fetchUserInfo();
            }
            EventLogger.onPageStart("我的");
            if (!TextUtils.equals(UserSession.getUser().user_id, userInfo.user_id)) {
                // Posting 10000 also reaches this fragment's own onEvent while it is registered,
                // and that too calls refreshUserViews.
                EventBus.get().post(new LoginStatusEvent(10000));
                refreshUserViews();
            }
        } else {
            EventLogger.onPageEnd("我的");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Ends the page log only if it was started, keeping onPageStart and onPageEnd paired.
        if (getUserVisibleHint()) {
            EventLogger.onPageEnd("我的");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers returning from another activity, such as login, while this page is visible.
        if (getUserVisibleHint() && !TextUtils.equals(UserSession.getUser().user_id, userInfo.user_id)) {
            EventBus.get().post(new LoginStatusEvent(10000));
            refreshUserViews();
        }
    }

    /**
     * One slot. fetchUserInfo cancels the previous request before starting another, so at most one
     * is in flight, and onDestroyView cancels it.
     */
    private Subscription[] requests = new Subscription[1];

    public void fetchUserInfo() {
        RxUtils.unsubscribe(requests[0]);
        requests[0] = ServiceLocator.getOtherService().getUserInfo()
                .compose(RxUtils.applySchedulers())
                .subscribe(new HttpCallback<Messages.USER_OBJ>() {
                    @Override
                    public void onResponse(Messages.USER_OBJ response, int requestCode) {
                        // On success, the session's userType, user_id and credential are copied
                        // into the returned record before updateUser, so the stored user keeps
                        // those fields from the session.
                        if (response != null && response.data != null && response.data.result != null) {
                            response.data.result.userType = UserSession.getUser().userType;
                            response.data.result.user_id = UserSession.getUser().user_id;
                            response.data.result.credential = UserSession.getUser().credential;
                            UserSession.updateUser(response.data.result);
                        } else if (response != null && response.code == 10000 && response.data != null) {
                            UserSession.logout();
                        }
                        // Runs for every response, so after a logout the header switches to the
                        // guest layout.
                        refreshUserViews();
                    }
                });
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserInfoChanged(UserLoginEvent userLoginEvent) {
        refreshUserViews();
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEvent(LoginStatusEvent loginStatusEvent) {
        // Only 10000 and 10009 refresh; every other code, including the 10012 this fragment posts,
        // is ignored.
        switch (loginStatusEvent.code) {
            case 10000:
            case 10009:
                refreshUserViews();
                break;
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onUserKickOff(KickOffEvent kickOffEvent) {
        refreshUserViews();
    }

    /**
     * Serves the fragments array as pages. getItemId returns the position, so the pager identifies
     * each page by its index.
     */
    private class UserCenterPagerAdapter extends FragmentPagerAdapter {
        private final AppFragment[] fragments;

        public UserCenterPagerAdapter(FragmentManager fm, @NonNull AppFragment[] fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        /**
         * No bounds check: any position outside 0 to 2 throws ArrayIndexOutOfBoundsException.
         */
        public AppFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles follow the page order of fragments: 0, 1, then 2 for any other position.
            return position == 0 ? "个人中心" : position == 1 ? "约单" : "动态";
        }
    }

    /**
     * Null until attachPresenter runs. The banner click and onActivityResult call it directly.
     */
    private CoverContract.Presenter presenter;
    private ImageSelectPopup bannerPicker;
    /**
     * outputPath is restored in onCreate, passed to the presenter and saved again. bannerPath
     * holds the file the banner picker was given.
     */
    private String outputPath, bannerPath;

    @Override
    public void attachPresenter(CoverContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // outputPath and the added page fragments are saved here. onCreate reads them back under
        // the same keys.
        outState.putString("output", outputPath);
        String[] keys = {"fragment:info", "fragment:appoint", "fragment:moment"};
        for (int ii = 0; ii < fragments.length; ii++) {
            // putFragment needs a fragment attached to this manager, so only added pages are
            // saved; the others are rebuilt in onCreate.
            if (fragments[ii] != null && fragments[ii].isAdded()) {
                getChildFragmentManager().putFragment(outState, keys[ii], fragments[ii]);
            }
        }
    }

    @Override
    public void showCroppedImage(Uri uri) {
        // The screen width in pixels limits both sides, because the crop is square. For example, a
        // 1080-pixel-wide screen gives at most 1080 by 1080.
        int width = ScreenUtils.getScreenWidth(getContext());
        UCrop.Options options = new UCrop.Options();
        options.setToolbarColor(0xFFFFFFFF);
        options.setStatusBarColor(0xFF000000);
        options.setToolbarWidgetColor(Color.parseColor("#303030"));
        // The millisecond timestamp gives each crop its own cache file name. The result returns to
        // this fragment with request code 102.
        UCrop.of(uri, Uri.fromFile(new File(getContext().getCacheDir(), "crop_" + System.currentTimeMillis() + ".jpg")))
                .withAspectRatio(1, 1)
                .withOptions(options)
                .withMaxResultSize(width, width)
                .start(getContext(), this, 102);
    }

    @Override
    public void onCoverSaved(String cover_url) {
        // Updates only the local snapshot and the banner view; UserSession is not touched here.
        userInfo.banner = cover_url;
        ImageLoader.load(mBanner, cover_url);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results never reach the presenter.
        if (resultCode == android.app.Activity.RESULT_OK) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

}
