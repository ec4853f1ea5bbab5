package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's 发现 tab opens on the recommended bookable users. */
@RunWith(RobolectricTestRunner.class)
public class AppointRecommendFragmentTest {

    private static RecyclerView recommendList(HomeActivity home) {
        for (Fragment f : home.getSupportFragmentManager().getFragments())
            if (f instanceof AppointRecommendFragment && f.getView() != null) return f.getView().findViewById(R.id.rv);
        return null;
    }

    @Test
    public void discoveryTabRecommendsBookableUsers() {
        AppTestSupport.signIn("13909020101", "推荐陪玩师");
        ScreenDriver.offerSkill();
        AppTestSupport.signIn("13909020102", "找陪玩的人");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> {
            RecyclerView list = recommendList(home);
            if (list == null) return false;
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return ScreenDriver.shows(list, "推荐陪玩师");
        }));
    }
}
