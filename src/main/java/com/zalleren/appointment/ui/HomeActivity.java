/*
 * Builds one fragment per title in onCreate and a row of text tabs, and switches between the
 * fragments with hide/show rather than replacement. That keeps each fragment's state once it has
 * been added. The current field tracks the visible tab. select also drives setUserVisibleHint, so
 * fragments can tell when they are on screen. updateTabs redraws titles, badges and the selected
 * colour, and it runs after each switch and on some LoginStatusEvents from the EventBus.
 */
package com.zalleren.appointment.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnonor.ciyuanbi.ui.feed.views.DiscoveryFragment;
import com.belnonor.ciyuanbi.ui.feed.views.MomentFeedsFragment;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.SharedPrefs;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.thread.EventThread;
import com.zalleren.appointment.R;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.AppState;
import com.zalleren.appointment.im.views.MessageFragment;
import com.zalleren.appointment.model.event.LoginStatusEvent;
import com.zalleren.appointment.ui.base.AppFragment;
import com.zalleren.appointment.ui.base.BaseActivity;
import com.zalleren.appointment.ui.feed.views.MainFragment;
import com.zalleren.appointment.ui.feed.views.NearByFragment;
import com.zalleren.appointment.ui.usercenter.views.UserCenterFragment;

/**
 * The launcher: hosts the top-level screens, one tab each. Tapping the shown tab re-initialises it.
 */
public class HomeActivity extends BaseActivity {
    private static final String[] TITLES = {"首页", "发现", "壁纸", "主页", "附近", "消息", "我的"};
    /**
     * Indexes into TITLES and fragments; both arrays must keep the same order.
     */
    private static final int TAB_HOME = 0, TAB_DISCOVERY = 1, TAB_MINE = 6;

    private final AppFragment[] fragments = new AppFragment[TITLES.length];
    private final TextView[] tabs = new TextView[TITLES.length];
    /**
     * -1 means no tab has been shown yet, so the first select has nothing to hide.
     */
    private int current = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        fragments[0] = MainFragment.newInstance();
        fragments[1] = new DiscoveryFragment();
        fragments[2] = com.belnonor.ciyuanbi.ui.feed.views.MainFragment.newInstance();
        fragments[3] = MomentFeedsFragment.newInstance(80000005, TITLES[3], getIntent());
        fragments[4] = new NearByFragment();
        fragments[5] = MessageFragment.newInstance();
        fragments[6] = UserCenterFragment.newInstance();
        LinearLayout bar = findViewById(R.id.home_tabs);
        for (int i = 0; i < TITLES.length; i++) {
            final int index = i;
            tabs[i] = new TextView(this);
            tabs[i].setGravity(android.view.Gravity.CENTER);
            tabs[i].setPadding(0, 24, 0, 24);
            tabs[i].setOnClickListener(v -> select(index));
            // Width 0 with weight 1 splits the bar evenly among all seven tabs.
            bar.addView(tabs[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        select(TAB_HOME);
        // Registered after the first tab is shown, so an event handler always finds a valid
        // current.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // the first tab's view exists only now
        fragments[current].setUserVisibleHint(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getInstance().unregister(this);
        super.onDestroy();
    }

    void select(int index) {
        if (index == current) {
            // Tapping the visible tab again calls initViews on it instead of doing a transaction.
            fragments[index].initViews();
            return;
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            ft.hide(fragments[current]);
            // The hidden fragment is told it is off screen before the new one is told it is
            // visible.
            fragments[current].setUserVisibleHint(false);
        }
        Fragment f = fragments[index];
        if (f.isAdded()) {
            ft.show(f);
        } else {
            ft.add(R.id.home_container, f);
        }
        // commitNow applies the change synchronously, so the getView check below sees the
        // fragment's state after this switch.
        ft.commitNow();
        // A fragment added during onCreate has no view yet; onPostCreate sends its visibility hint
        // later.
        if (f.getView() != null) {
            f.setUserVisibleHint(true);
        }
        current = index;
        updateTabs();
    }

    /** Tab titles with the badges: new notices on the home tab, new followers on mine. */
    void updateTabs() {
        // The follower badge count is stored in SharedPrefs under the current user's id.
        int follows = SharedPrefs.getInt(this, UserSession.getUser().user_id);
        for (int i = 0; i < tabs.length; i++) {
            // Only the home and mine tabs carry badges. For example, a pendingCount of 3 makes the
            // first tab read "首页(3)", and a count of 0 shows the bare title.
            int badge = i == TAB_HOME ? AppState.pendingCount : i == TAB_MINE ? follows : 0;
            tabs[i].setText(badge > 0 ? TITLES[i] + "(" + badge + ")" : TITLES[i]);
            tabs[i].setSelected(i == current);
            tabs[i].setTextColor(i == current ? 0xFFE0457B : 0xFF666666);
        }
    }

    @Subscribe(thread = EventThread.MAIN_THREAD)
    public void onEvent(LoginStatusEvent event) {
        // Code 10013 switches to the discovery tab. The three codes below only redraw the badges;
        // any other code is ignored.
        if (event.code == 10013) {
            select(TAB_DISCOVERY);
        } else if (event.code == 10004 || event.code == 10005 || event.code == 10011) {
            updateTabs();
        }
    }
}
