/*
 * Shows a label's feed as two pager tabs, latest and hottest, under a header that fades as the
 * page scrolls. The fragments array is shared by the pager adapter, the swipe-refresh listener and
 * getScrollableView, and currentPage, updated by the tab listener, picks which entry they use. The
 * id extra serves both as the feed key and as the displayed title.
 */
package com.belnonor.ciyuanbi.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnonor.ciyuanbi.R;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.widgets.ScrollableHost;
import com.zalleren.appointment.ui.widgets.ScrollableLayout2;
import com.zalleren.appointment.ui.widgets.dialog.PagerTabs;

public class LabelActivity extends BaseActivity implements RefreshingCallback, ScrollableHost.ScrollableContainer {
    private SwipeRefreshLayout refreshLayout;
    private ScrollableLayout2 scrollLayout;
    private ViewPager viewPager;
    TextView tagTitle;
    TextView toolbarTitle;
    ViewGroup toolbar;
    private PagerTabs tabIndicator;
    private String channelId;
    private LabelPagerAdapter pagerAdapter;
    int currentPage;
    /**
     * Slot 0 is the latest feed (flag true), slot 1 the hottest; indexed by currentPage and by
     * pager position.
     */
    LabelFeedFragment[] fragments = new LabelFeedFragment[2];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_label);
        channelId = getIntent().getStringExtra("id");
        // Without an id the activity closes before any view is looked up, leaving the view fields
        // null.
        if (TextUtils.isEmpty(channelId)) {
            finish();
            return;
        }

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe);
        scrollLayout = (ScrollableLayout2) findViewById(R.id.scrollView);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        tagTitle = (TextView) findViewById(R.id.tag_title);
        toolbarTitle = (TextView) findViewById(R.id.toolbar_tv_title);
        // The toolbar title starts hidden and is faded in by the scroll listener.
        toolbarTitle.setAlpha(0f);
        toolbar = (ViewGroup) findViewById(R.id.toolbar);
        tabIndicator = (PagerTabs) findViewById(R.id.tabs);

        tagTitle.setText(channelId);
        toolbarTitle.setText(channelId);

        findViewById(R.id.toolbar_iv_back).setOnClickListener(v -> finish());
        // Built up front so the refresh listener and getScrollableView can index the array before the
        // pager asks for items.
        for (int i = 0; i < 2; i++) {
            fragments[i] = LabelFeedFragment.newInstance(channelId, i == 0);
        }
        pagerAdapter = new LabelPagerAdapter(getSupportFragmentManager());
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        viewPager.setAdapter(pagerAdapter);

        // Pull-to-refresh reloads only the selected tab, with pull2refresh true.
        refreshLayout.setOnRefreshListener(() -> fragments[currentPage].loadData(true));
        // fade the toolbar in and the tag title out while scrolling
        scrollLayout.setOnScrollListener((currentY, maxY) -> {
            // The fraction scrolled drives all three alphas: at currentY 150 of maxY 300, toolbar
            // and toolbar title get 0.5 and the tag title 1 - 0.5 = 0.5; at the top the tag title
            // is fully shown.
            float alpha = currentY * 1.0F / maxY;
            toolbarTitle.setAlpha(alpha);
            tagTitle.setAlpha(1.0F - alpha);
            toolbar.setAlpha(alpha);
        });

        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOverScrollMode(View.OVER_SCROLL_NEVER);
        tabIndicator.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Keeps currentPage in step with the selected tab, which refresh and
                // getScrollableView read.
                if (currentPage != position) {
                    currentPage = position;
                }
            }
        });

        // The helper then reads the scrollable view through getScrollableView, so it follows the
        // selected tab.
        scrollLayout.getHelper().setScrollableContainer(this);
    }

    @Override
    public void setRefreshing(boolean refreshing) {
        // Guarded because refreshLayout stays null when onCreate returned early.
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(refreshing);
        }
    }

    @Override
    public View getScrollableView() {
        // Returns null until the selected fragment has built its view.
        return fragments[currentPage].getView();
    }

    public class LabelPagerAdapter extends FragmentPagerAdapter {

        public LabelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The pager may reuse a fragment the FragmentManager already holds instead of calling
            // getItem, so the array is overwritten with the instance actually shown, keeping
            // refresh and scrolling pointed at the live fragment.
            Object item = super.instantiateItem(container, position);
            fragments[position] = (LabelFeedFragment) item;
            return item;
        }

        @Override
        public Fragment getItem(int position) {
            // Slots are already filled in onCreate, so this builds a fragment only if one is
            // missing.
            if (fragments[position] == null) {
                fragments[position] = LabelFeedFragment.newInstance(channelId, position == 0);
            }
            return fragments[position];
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            // Tab 0 is labelled latest, tab 1 hottest.
            return position == 0 ? "最新" : "最热";
        }

    }
}
