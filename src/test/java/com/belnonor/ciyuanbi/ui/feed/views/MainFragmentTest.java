/*
 * Checks the wallpaper tab, index 2, of HomeActivity. An author publishes and approves a paper,
 * and a second user follows that author through the app's service before opening the tab. The hot
 * channel must show the title hottestTitle computes from the fake server. Pressing follow must
 * show the author's name and paper.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import backend.WallpaperRoutes;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The wallpaper tab of the launcher: the hot channel, and the followed authors with their papers. */
@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /** The hot channel's first wallpaper: most likes and uses. */
    private static String hottestTitle() {
        // Recomputes the hot ranking from the server: papers with status -1 are skipped and each
        // is scored by likes plus uses, with ties going to the later targetTime. For example, 3
        // likes and 2 uses (5) beat 4 likes and 0 uses (4). If no paper qualifies, top stays null
        // and reading its title throws.
        WallpaperRoutes.Wallpaper top = null;
        for (WallpaperRoutes.Wallpaper w : WallpaperRoutes.get().wallpapers())
            if (w.status != -1 && (top == null || w.likedBy.size() + w.uses > top.likedBy.size() + top.uses
                    || w.likedBy.size() + w.uses == top.likedBy.size() + top.uses && w.targetTime > top.targetTime)) top = w;
        return top.title;
    }

    @Test
    public void wallpaperTabListsHotChannelAndFollowedAuthorsPapers() {
        UserInfo author = AppTestSupport.signIn("13917000601", "画师丙");
        WallpaperRoutes.get().approveWallpaper(WallpaperViews.publish("秋日长街", "fj"));
        AppTestSupport.signIn("13917000602", "粉丝丁");
        // toBlocking().first() waits for the follow call to finish, so the server already records
        // the follow when the tab loads.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(author.user_id)).toBlocking().first();

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(com.zalleren.appointment.R.id.home_tabs)).getChildAt(2).performClick();
        View tab = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MainFragment) tab = f.getView();
        // Copied into an effectively final local so the lambdas below can use it.
        View wallpapers = tab;
        String hottest = hottestTitle();
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(wallpapers).contains(hottest)));

        wallpapers.findViewById(R.id.follow).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(wallpapers).containsAll(java.util.Arrays.asList("画师丙", "秋日长街"))));
    }
}
