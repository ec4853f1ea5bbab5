/*
 * Tests the 主页 tab, index 3, of HomeActivity. The first test publishes three papers, approves two
 * and gives the user a banner. It opens the 我的 tab, index 6, so the session user is refreshed with
 * its papers, then checks the 主页 header, papers, marker, banner and works intent. The second test
 * adds a moment through FeedRoutes and deletes it through its row menu and a dialog. It then
 * confirms the moment is gone on the server and on screen.
 */
package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.belnonor.ciyuanbi.ui.UserPapersActivity;
import backend.Backend;
import backend.FeedRoutes;
import backend.WallpaperRoutes;
import com.facebook.drawee.view.SimpleDraweeView;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.ui.feed.views.FeedViews;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The launcher's 主页 tab (the mine page): the user's own header, whose works entry opens their papers. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedsFragmentTest {

    /** The 我的 tab refreshes the session user from the server, then 主页 lists their papers, the one in review marked. */
    @Test
    public void minePageShowsOwnHeaderAndPapersAndOpensOwnPapers() {
        UserInfo me = AppTestSupport.signIn("13917000701", "主页戊");
        // The banner is set only on the server's user record, so it can reach the header only
        // through the refreshed session user.
        Backend.get().user(me.user_id).banner = "banner/mine.jpg";
        WallpaperRoutes.get().approveWallpaper(WallpaperViews.publish("主页作品一", "fj"));
        WallpaperRoutes.get().approveWallpaper(WallpaperViews.publish("主页作品二", "fj"));
        WallpaperViews.publish("主页作品三", "fj");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(com.zalleren.appointment.R.id.home_tabs);
        tabs.getChildAt(6).performClick();
        // 主页 is opened only after the session user carries papers, keeping the order the test
        // relies on.
        assertTrue(AppTestSupport.idleUntil(() -> com.zalleren.appointment.bootstrap.UserSession.getUser().papers != null));
        tabs.getChildAt(3).performClick();
        View page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MomentFeedsFragment) page = f.getView();
        // Copied into an effectively final local for use inside the lambda.
        View mine = page;
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(mine).containsAll(java.util.Arrays.asList(
                "主页戊", "编辑资料", "作品", "主页作品一", "主页作品二", "主页作品三", "审核中"))));

        // the header's banner shows the user's banner, not the avatar
        assertTrue(((SimpleDraweeView) mine.findViewById(R.id.user_header_iv_banner)).getController().toString().contains("banner/mine.jpg"));

        mine.findViewById(R.id.works).performClick();
        Intent papers = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPapersActivity.class.getName(), papers.getComponent().getClassName());
        assertEquals(me.user_id, papers.getStringExtra("user_id"));
    }

    @Test
    public void ownMomentIsDeletedFromTheMinePage() {
        UserInfo me = AppTestSupport.signIn("13909010001", "删帖人");
        String id = FeedRoutes.addMoment(Backend.get(), me.user_id, "要删的动态", 1, 0).get("moment_id").getAsString();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(com.zalleren.appointment.R.id.home_tabs)).getChildAt(3).performClick();
        RecyclerView list = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MomentFeedsFragment) list = f.getView().findViewById(R.id.rv);
        // Effectively final copy so the polling lambda can scroll it.
        RecyclerView rows = list;
        assertTrue(AppTestSupport.idleUntil(() -> {
            // Each poll scrolls to the last row so the moment gets bound wherever it falls in the
            // list and its text can be found.
            rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
            return FeedViews.shows(home, "要删的动态");
        }));
        // The text view is the starting point; the loop climbs its parents until reaching the view
        // that holds the row's menu button.
        View row = FeedViews.texts(home, "要删的动态").get(0);
        while (row.findViewById(R.id.menu) == null) row = (View) row.getParent();
        FeedViews.tap(row.findViewById(R.id.menu));
        // Idling lets the menu dialog appear before it is read as the latest dialog.
        AppTestSupport.idle();
        FeedViews.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除").get(0).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast())));
        // The server returns null data for the moment id, so the moment was deleted on the server
        // as well as removed from the list.
        assertEquals(null, ServiceLocator.getApiService().getMomentDetail(id).toBlocking().first().data);
        assertTrue(AppTestSupport.idleUntil(() -> !FeedViews.shows(home, "要删的动态")));
    }
}
