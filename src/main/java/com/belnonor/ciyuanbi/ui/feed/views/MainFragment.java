/*
 * Hosts two feed pages in a ViewPager with one text tab per page: a channel feed and a following
 * feed. The fragments array holds both pages. MainPagerAdapter reads from it in getItem and writes
 * back in instantiateItem whichever instance the pager actually attaches. currentPage is saved in
 * onSaveInstanceState and restored in onCreate. It decides which tab is styled as selected and
 * which child receives visibility hints and initViews calls.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindColor;
import butterknife.BindDimen;
import butterknife.BindView;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.ui.ChannelFeedFragment;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.controller.RxUtils;

import rx.Subscription;

public class MainFragment extends AppFragment implements ViewPager.OnPageChangeListener {

    @BindView(R.id.main_viewpager)
    ViewPager mViewPager;

    /**
     * Colors and sizes are set by the view binding; sizes are in pixels, which is why they are
     * applied with COMPLEX_UNIT_PX.
     */
    @BindColor(R.color.tab_normal)
    int mUnSelColor;
    @BindColor(R.color.white)
    int mSelColor;

    @BindDimen(R.dimen.y43)
    int mUnSelSize;
    @BindDimen(R.dimen.y52)
    int mSelSize;
    /**
     * Selected page, 0 or 1, used as an index into both tabViews and fragments.
     */
    private int currentPage;
    private MainPagerAdapter pagerAdapter;

    private TextView[] tabViews;
    /**
     * Index matches pager position and tab position.
     */
    private AppFragment[] fragments = new AppFragment[2];
    private final Subscription[] subscriptions = new Subscription[2];


    public static MainFragment newInstance() {
        MainFragment fragment = new MainFragment();
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            currentPage = savedInstanceState.getInt("page_index", 0);
        }
        // Fresh instances on every onCreate; after recreation, instantiateItem swaps in the
        // fragments the FragmentManager already holds.
        fragments[0] = ChannelFeedFragment.newInstance("rmtj");
        fragments[1] = FollowingFeedFragment.newInstance();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Index 0 is the recommend tab and 1 the follow tab, matching the page order.
        tabViews = new TextView[2];
        tabViews[0] = (TextView) view.findViewById(R.id.recommend);
        tabViews[1] = (TextView) view.findViewById(R.id.follow);
        // each tab's tag holds the index of its page
        View.OnClickListener action = v -> {
            // A tag "1" parses to 1 and selects the second page; parseInt throws if a tag is
            // missing or not a number.
            int page = Integer.parseInt((String) v.getTag());
            mViewPager.setCurrentItem(page);
        };
        tabViews[0].setOnClickListener(action);
        tabViews[1].setOnClickListener(action);
        // Runs after the tabs exist, since onPageSelected restyles tabViews.
        setupViewPager();
    }

    private void setupViewPager() {
        // The child fragment manager makes the pages belong to this fragment.
        pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.setOnPageChangeListener(this);
        // Returns to the page saved before recreation.
        mViewPager.setCurrentItem(currentPage);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wp_main;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxUtils.unsubscribe(subscriptions);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Passes the hint only to the current page, and only once the adapter exists and that
        // child is added.
        if (pagerAdapter != null && pagerAdapter.getFragments()[currentPage] != null && pagerAdapter.getFragments()[currentPage].isAdded()) {
            pagerAdapter.getFragments()[currentPage].setUserVisibleHint(isVisibleToUser);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // With currentPage 0 and position 1, tab 0 takes the unselected color and size, then tab 1
        // takes the selected ones; reselecting the same page changes nothing.
        if (position != currentPage) {
            tabViews[currentPage].setTextColor(mUnSelColor);
            tabViews[currentPage].setTextSize(TypedValue.COMPLEX_UNIT_PX, mUnSelSize);
            currentPage = position;
            tabViews[currentPage].setTextColor(mSelColor);
            tabViews[currentPage].setTextSize(TypedValue.COMPLEX_UNIT_PX, mSelSize);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back under "page_index" in onCreate.
        outState.putInt("page_index", currentPage);
    }

    @Override
    public void initViews() {
        // Forwards to the current page only, if the adapter and that fragment exist.
        if (pagerAdapter != null && pagerAdapter.getFragment(currentPage) != null) {
            pagerAdapter.getFragment(currentPage).initViews();
        }
    }

    private class MainPagerAdapter extends FragmentPagerAdapter {

        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        public AppFragment getFragment(int position) {
            return fragments[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // FragmentPagerAdapter returns the fragment already in the FragmentManager under this
            // position's tag and only calls getItem when none exists.
            AppFragment fragment = (AppFragment) super.instantiateItem(container, position);
            fragments[position] = fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            // Always 2, the size of the fragments array.
            return fragments.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "发现" : "关注";
        }

        public AppFragment[] getFragments() {
            return fragments;
        }
    }

}
