/*
 * Tests the mine tab inside HomeActivity. mineTab builds the home screen, clicks the tab bar's
 * child at index 6 and returns the UserCenterFragment's view. The counting test builds its state
 * through the services, switching users with ScreenDriver.use, so that the tab shows one follow,
 * one fan and one served order. The second test checks the nickname, the user number and the
 * settings button.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import java.util.HashMap;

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

    private static View mineTab() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ((ViewGroup) home.findViewById(R.id.home_tabs)).getChildAt(6).performClick();
        // The fragment is found by type among all of the home screen's fragments.
        return home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof UserCenterFragment).findFirst().get().getView();
    }

    @Test
    public void mineTabCountsMyFollowsFansAndServedOrders() {
        UserInfo customer = AppTestSupport.signIn("13915000071", "粉丝兼顾客");
        UserInfo me = AppTestSupport.signIn("13915000072", "接单的我");
        // me signed in last, so the skill is offered by me and can be booked.
        String skill = ScreenDriver.offerSkill();
        // me follows the customer here; after the switch the customer follows me, giving one
        // follow and one fan.
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(customer.user_id)).toBlocking().first();
        ScreenDriver.use(customer);
        ServiceLocator.getOtherService().followUser(new UserInfo().setUser_id(me.user_id)).toBlocking().first();
        HashMap<String, String> order = new HashMap<>();
        // The customer books my skill, and the order id feeds the confirm and finish calls.
        order.put("orderId", ScreenDriver.book(me, skill));
        ScreenDriver.use(me);
        ServiceLocator.getOtherService().confirmOrder(order).toBlocking().first();
        ScreenDriver.use(customer);
        ServiceLocator.getOtherService().finishOrder(order).toBlocking().first();
        ScreenDriver.use(me);

        View mine = mineTab();
        TextView served = mine.findViewById(R.id.tv_date);
        // Counts arrive asynchronously; the wait's result is ignored and the assert reports a
        // timeout.
        AppTestSupport.idleUntil(() -> "1".equals(served.getText().toString()));
        assertEquals("1", served.getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_following)).getText().toString());
        assertEquals("1", ((TextView) mine.findViewById(R.id.tv_fans)).getText().toString());
    }

    @Test
    public void mineTabShowsTheSignedInUserAndOpensSettings() {
        UserInfo user = AppTestSupport.signIn("13915000001", "我的标签页");
        View mine = mineTab();
        TextView nickname = mine.findViewById(R.id.nickname); // other tabs' lists hold rows with a nickname too
        AppTestSupport.idleUntil(() -> "我的标签页".equals(nickname.getText().toString()));
        assertEquals("我的标签页", nickname.getText().toString());
        // user_no is shown after a fixed prefix.
        assertEquals("ID：" + user.user_no, ((TextView) mine.findViewById(R.id.user_no)).getText().toString());

        mine.findViewById(R.id.settings).performClick();
        // The tab's context is the home activity, whose shadow records the settings screen it
        // starts.
        assertEquals(SettingActivity.class.getName(), shadowOf((Activity) mine.getContext()).getNextStartedActivity().getComponent().getClassName());
    }
}
