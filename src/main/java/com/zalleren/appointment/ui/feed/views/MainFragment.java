/*
 * Hosts two feed pages in a ViewPager driven by a tab strip, with buttons for search and publish.
 * The fragments array is shared by this fragment and its inner adapter, and the adapter puts the
 * instances actually attached back into it. currentPage follows page selection and is saved and
 * restored under "page_index". It routes initViews calls, tab re-taps and visibility hints to the
 * page on screen. Publishing sends guests to login instead.
 */
package com.zalleren.appointment.ui.feed.views;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.zalleren.appointment.R;
import com.zalleren.appointment.authentication.view.LoginActivity;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.publish.view.PublishActivity2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

import rx.Subscription;

public class MainFragment extends AppFragment implements ViewPager.OnPageChangeListener {
    /**
     * Filled in onCreate. instantiateItem overwrites each slot with the instance the fragment
     * manager attaches, so after a restore the array points at the restored pages.
     */
    private AppFragment[] fragments = new AppFragment[2];
    /**
     * Index of the page on screen; 0 unless a saved state holds another value.
     */
    int currentPage;

    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.main_tabs)
    PagerTabs mPagerTabs;

    PagerAdapter2 pagerAdapter;

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page_index", 0);
        }
        // New instances are made on every create; if the manager already holds restored pages,
        // instantiateItem replaces these.
        fragments[0] = MomentFeedFragment.newInstance(80000017, "发现");
        fragments[1] = FollowFeedFragment.newInstance();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager nests the page fragments inside this fragment.
        pagerAdapter = new PagerAdapter2(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerTabs.setViewPager(mViewPager);
        mPagerTabs.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Page changes reach onPageSelected through the tab strip, which keeps currentPage
        // current.
        mPagerTabs.setOnPageChangeListener(this);
        // Tapping the tab of the page already shown re-initialises that page
        mPagerTabs.setOnTabClickListener(position -> {
            if (position == currentPage) {
                pagerAdapter.getFragment(currentPage).initViews();
            }
        });
        // Runs after the adapter is attached, so a restored index selects an existing page.
        mPagerTabs.setCurrentItem(currentPage);
    }

    @OnClick({R.id.iv_search, R.id.iv_pub})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_search:// 搜索
                startActivity(new Intent(getContext(), SearchActivity.class));
                // Passing 0 for both animations shows the new screen with no transition.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.iv_pub:// 发布
                // Guests go to login, with the default transition.
                if (UserSession.isGuest()) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), PublishActivity2.class));
                    getActivity().overridePendingTransition(0, 0);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_main;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Only stores the new index; no other state changes on selection.
        if (position != currentPage) {
            currentPage = position;
        }
    }

    private final Subscription[] subscriptions = new Subscription[2];

    /**
     * Unsubscribes both slots of the subscriptions array when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribeAll(subscriptions);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the index so onCreate can restore the same tab.
        if (outState != null) {
            outState.putInt("page_index", currentPage);
        }
    }

    @Override
    public void initViews() {
        // Does nothing before the view is set up, when pagerAdapter is still null.
        if (pagerAdapter != null && pagerAdapter.getFragment(currentPage) != null) {
            pagerAdapter.getFragment(currentPage).initViews();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the hint only to the current page, and only once that page is added to its
        // manager.
        if (pagerAdapter != null && pagerAdapter.getFragments()[currentPage] != null && pagerAdapter.getFragments()[currentPage].isAdded()) {
            pagerAdapter.getFragments()[currentPage].setUserVisibleHint(isVisibleToUser);
        }
    }

    /**
     * Reads from and writes to the outer fragments array instead of keeping its own list.
     */
    private class PagerAdapter2 extends FragmentPagerAdapter {
        public PagerAdapter2(FragmentManager fm) {
            super(fm);
        }

        public AppFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment already held for this position, or calls getItem
            // for a new one; storing the result keeps the array in step with what is shown.
            AppFragment fragment = (AppFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Fixed at two, the array's length.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Position 0 gets the first title; any other position gets the second.
            return position == 0 ? "发现" : "关注";
        }

        public AppFragment[] getFragments() {
            return fragments;
        }
    }
}
