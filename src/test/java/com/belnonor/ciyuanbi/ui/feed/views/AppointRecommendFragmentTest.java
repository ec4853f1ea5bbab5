/*
 * Checks the 发现 tab of HomeActivity on a 360dp-wide screen. One user offers a skill, then a second
 * user signs in and opens tab 1. The test finds the AppointRecommendFragment nested inside
 * DiscoveryFragment and checks that every visible skill tile has a laid-out icon and a name that
 * fits its width. It then scrolls the recommend list to its end until the first user appears.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The launcher's 发现 tab opens on the recommended bookable users. */
@RunWith(RobolectricTestRunner.class)
public class AppointRecommendFragmentTest {

    /**
     * Returns null until the nested fragment has a view, so callers can poll it while the tab is
     * still being built.
     */
    private static RecyclerView recommendList(HomeActivity home) {
        // the 发现 tab keeps its pages among its own child fragments
        for (Fragment tab : home.getSupportFragmentManager().getFragments())
            if (tab instanceof DiscoveryFragment)
                for (Fragment f : tab.getChildFragmentManager().getFragments())
                    if (f instanceof AppointRecommendFragment && f.getView() != null) return f.getView().findViewById(R.id.rv);
        return null;
    }

    /** At a 360dp width each skill tile shows its icon and its whole name. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void discoveryTabShowsWholeSkillTilesAndRecommendsBookableUsers() {
        AppTestSupport.signIn("13909020101", "推荐陪玩师");
        ScreenDriver.offerSkill();
        AppTestSupport.signIn("13909020102", "找陪玩的人");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(1).performClick();
        // The skill strip sits inside the recommend list and fills asynchronously, so the wait
        // needs the list, the strip and at least one tile.
        assertTrue(AppTestSupport.idleUntil(() -> recommendList(home) != null && recommendList(home).findViewById(R.id.skill_rv) != null
                && ((RecyclerView) recommendList(home).findViewById(R.id.skill_rv)).getChildCount() > 0));
        RecyclerView skills = recommendList(home).findViewById(R.id.skill_rv);
        // With native graphics, measureText and widths are real, so a name wider than its TextView
        // at 360dp fails the check; the message shows the text and its width.
        for (int i = 0; i < skills.getChildCount(); i++) {
            TextView name = skills.getChildAt(i).findViewById(R.id.name);
            assertTrue(skills.getChildAt(i).findViewById(R.id.icon).getWidth() > 0);
            assertTrue(name.getText() + " " + name.getWidth(),
                    name.getPaint().measureText(name.getText().toString()) <= name.getWidth());
        }
        assertTrue(AppTestSupport.idleUntil(() -> {
            RecyclerView list = recommendList(home);
            if (list == null) return false;
            // Each poll jumps to the last item so that rows added later come into view; Math.max
            // keeps the position at 0 when the adapter is empty.
            list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
            return ScreenDriver.shows(list, "推荐陪玩师");
        }));
    }
}
