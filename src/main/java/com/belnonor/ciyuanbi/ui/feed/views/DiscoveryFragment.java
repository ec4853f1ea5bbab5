/*
 * Hosts three pages, AppointRecommendFragment, AppointCategoryFragment and RankingFragment, in a
 * ViewPager with tabs, plus buttons that open publishing and search screens. pageIndex follows
 * page selection, is kept in the saved state across recreation, and decides which child gets
 * initViews and visibility calls. The fragments array starts with new instances and is updated by
 * the pager adapter as pages are instantiated. The fragment listens on the event bus between
 * onViewCreated and onDestroyView.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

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

import com.caishi.astraealib.common.EventBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.feed.views.AppointCategoryFragment;
import com.zalleren.appointment.ui.feed.views.RankingFragment;
import com.zalleren.appointment.ui.feed.views.SearchActivity;
import com.zalleren.appointment.ui.publish.view.PublishActivity2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

public class DiscoveryFragment extends AppFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.discovery_viewpager)
    ViewPager mViewPager;
    @BindView(R.id.discovery_tabs)
    PagerTabs mPagerTabs;
    DiscoveryPagerAdapter pagerAdapter;
    int pageIndex;
    private AppFragment[] fragments;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // New instances are made on every onCreate; after recreation the pager adapter may hand
        // back fragments the FragmentManager already holds, and instantiateItem then replaces
        // these entries.
        fragments = new AppFragment[]{new AppointRecommendFragment(), new AppointCategoryFragment(), new RankingFragment()};
        if (savedInstanceState != null) {
            pageIndex = savedInstanceState.getInt("page_index", 0);
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBus.getInstance().register(this);
        setupPager();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getInstance().unregister(this);
    }

    private void setupPager() {
        pagerAdapter = new DiscoveryPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mPagerTabs.setViewPager(mViewPager);
        mPagerTabs.setOverScrollMode(ViewPager.OVER_SCROLL_NEVER);
        mPagerTabs.setOnPageChangeListener(this);
        // tapping the tab of the current page refreshes that page
        mPagerTabs.setOnTabClickListener(position -> {
            if (position == pageIndex) {
                pagerAdapter.getFragment(pageIndex).initViews();
            }
        });
        // Restores the page saved in onSaveInstanceState, or page 0 on a first start.
        mPagerTabs.setCurrentItem(pageIndex);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discovery;
    }

    @Override
    public void initViews() {
        // Does nothing until setupPager has created the adapter and a fragment exists at
        // pageIndex.
        if (pagerAdapter != null && pagerAdapter.getFragment(pageIndex) != null)
            pagerAdapter.getFragment(pageIndex).initViews();
    }

    @OnClick({R.id.iv_pub, R.id.iv_search})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_pub:
                if (UserSession.isGuest()) {
                    gotoLogin();
                    return;
                }
                startActivity(new Intent(getContext(), PublishActivity2.class));
                // Zero animation resources show the new screen without a transition.
                getActivity().overridePendingTransition(0, 0);
                break;
            case R.id.iv_search:
                startActivity(new Intent(getContext(), SearchActivity.class));
                getActivity().overridePendingTransition(0, 0);
                break;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards visibility to the current child only once it is added, so hiding this fragment
        // also hides the page it shows.
        if (fragments[pageIndex] != null && fragments[pageIndex].isAdded())
            fragments[pageIndex].setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page_index", pageIndex);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position != pageIndex) {
            pageIndex = position;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    private class DiscoveryPagerAdapter extends FragmentPagerAdapter {

        public DiscoveryPagerAdapter(FragmentManager supportFragmentManager) {
            super(supportFragmentManager);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the fragment the FragmentManager already holds for this position when
            // there is one; storing it keeps the array pointing at the fragments actually shown.
            AppFragment fragment = (AppFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        public AppFragment getFragment(int pos) {
            return fragments[pos];
        }

        @Override
        public int getCount() {
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Positions 0 and 1 have their own titles; every other position gets the third one.
            return position == 0 ? "推荐" : position == 1 ? "分类" : "榜单";
        }
    }

    /**
     * A login-status event with code 10013 moves the pager to its last page; events with any other
     * code are ignored.
     */
    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onNotify(LoginStatusEvent event) {
        switch (event.code) {
            case 10013:
                mViewPager.setCurrentItem(pagerAdapter.getCount() - 1);
                break;
        }
    }
}
