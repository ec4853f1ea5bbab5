/*
 * Two tests over the social lists. The first makes a fan follow me; then, as me, it taps the
 * follow button in the fan's row and checks the backend's follow set. The second follows someone
 * and checks the nickname appears in MineInfoActivity2. Service calls run as whoever signed in
 * last or was picked with ScreenDriver.use, so the order of sign-ins decides who acts.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** My fans, following back from the list; and my follows in the follows list host. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class MyFansActivityTest {

    @Test
    public void aFanIsListedAndFollowingBackAddsThemToMyFollows() {
        UserInfo me = AppTestSupport.signIn("13911000201", "我0201");
        UserInfo fan = AppTestSupport.signIn("13911000202", "粉丝0202");
        // The fan signed in last, so this follow is from the fan to me.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(me.user_id)).toBlocking().first();
        // Switching back to me before the activity loads makes it list my fans.
        ScreenDriver.use(me);

        MyFansActivity activity = Robolectric.buildActivity(MyFansActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyFansActivity.class)).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(list, fan.nickname)));

        // The list's direct child that holds the nickname is the row, so the follow button found
        // is this fan's.
        View row = ScreenDriver.find(list, fan.nickname);
        while (row.getParent() != list) row = (View) row.getParent();
        ScreenDriver.tap(list, row.findViewById(R.id.follow));

        assertTrue(AppTestSupport.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
        // Following back puts the fan into my follows in the backend.
        assertTrue(Backend.get().followsOf(me.user_id).contains(fan.user_id));
    }

    @Test
    public void theFollowsListShowsWhomIFollow() {
        UserInfo followed = AppTestSupport.signIn("13911000211", "被关注0211");
        UserInfo me = AppTestSupport.signIn("13911000212", "我0212");
        // Here me signed in last, so the follow is from me.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(followed.user_id)).toBlocking().first();

        // The page id extra and my user id choose what the host shows.
        MineInfoActivity2 activity = Robolectric.buildActivity(MineInfoActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), MineInfoActivity2.class)
                        .putExtra("page_id", 80000010).putExtra("user_id", me.user_id)).setup().get();

        // The nickname is searched in the whole decor view, since the list sits inside the host's
        // page.
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(activity.getWindow().getDecorView(), followed.nickname)));
    }
}
