package com.belnonor.ciyuanbi.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.belnonor.ciyuanbi.ui.UserPapersActivity;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The launcher's 主页 tab (the mine page): the user's own header, whose works entry opens their papers. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedsFragmentTest {

    @Test
    public void minePageShowsOwnHeaderAndOpensOwnPapers() {
        UserInfo me = AppTestSupport.signIn("13917000701", "主页戊");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(com.zalleren.appointment.R.id.home_tabs)).getChildAt(3).performClick();
        View page = null;
        for (Fragment f : home.getSupportFragmentManager().getFragments()) if (f instanceof MomentFeedsFragment) page = f.getView();
        View mine = page;
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperViews.texts(mine).containsAll(java.util.Arrays.asList("主页戊", "编辑资料", "我的作品"))));

        mine.findViewById(R.id.works).performClick();
        Intent papers = shadowOf(home).getNextStartedActivity();
        assertEquals(UserPapersActivity.class.getName(), papers.getComponent().getClassName());
        assertEquals(me.user_id, papers.getStringExtra("user_id"));
    }
}
