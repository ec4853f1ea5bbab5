package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import com.zalleren.appointment.im.FrameClockScroller;

/** The 我的 tab of the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class UserCenterFragmentTest {

    @Test
    public void mineTabShowsTheSignedInUserAndOpensSettings() {
        UserInfo user = AppTestSupport.signIn("13915000001", "我的标签页");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewGroup tabs = home.findViewById(R.id.home_tabs);
        tabs.getChildAt(6).performClick();
        View mine = home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get().getView();
        TextView nickname = mine.findViewById(R.id.nickname); // other tabs' lists hold rows with a nickname too
        AppTestSupport.idleUntil(() -> "我的标签页".equals(nickname.getText().toString()));
        assertEquals("我的标签页", nickname.getText().toString());
        assertEquals("ID：" + user.user_no, ((TextView) mine.findViewById(R.id.user_no)).getText().toString());

        mine.findViewById(R.id.settings).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
