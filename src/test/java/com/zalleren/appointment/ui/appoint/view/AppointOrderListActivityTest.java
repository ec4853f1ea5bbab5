/*
 * Creates orders through ScreenDriver and the order API and moves each into a state. It then opens
 * AppointOrderListActivity and looks for the other party's nickname under each state tab. Each
 * page is an AppointOrderListFragment found by its page_id and description arguments, searched
 * through nested fragment managers. FrameClockScroller is installed as a shadow for the whole
 * class.
 */
package com.zalleren.appointment.ui.appoint.view;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.im.FrameClockScroller;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** My sent and received orders, each under the tab of its state. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FrameClockScroller.class)
public class AppointOrderListActivityTest {

    private static AppointOrderListActivity open() {
        return Robolectric.buildActivity(AppointOrderListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointOrderListActivity.class)).setup().get();
    }

    /** The list page of the sent (80000020) or received (80000021) orders under the tab label. */
    private static View page(AppointOrderListActivity activity, int pageId, String label) {
        return find(activity.getSupportFragmentManager(), pageId, label);
    }

    /**
     * Walks fragments depth-first, including each child fragment manager. It returns the view of
     * the first list fragment with that page id and tab label, or null when no such fragment is
     * attached.
     */
    private static View find(FragmentManager manager, int pageId, String label) {
        for (Fragment f : manager.getFragments()) {
            // Both arguments must match: page_id separates sent from received, and description
            // names the tab.
            if (f instanceof AppointOrderListFragment && f.getArguments().getInt("page_id") == pageId
                    && label.equals(f.getArguments().getString("description"))) return f.getView();
            View inner = find(f.getChildFragmentManager(), pageId, label);
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Builds the request body; reason is left out when null, as the confirm and finish calls here
     * send only the id.
     */
    private static HashMap<String, String> order(String id, String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("orderId", id);
        if (reason != null) map.put("reason", reason);
        return map;
    }

    @Test
    public void aNewOrderIsInProgressInTheBookersSentAndTheProvidersReceivedList() {
        UserInfo provider = AppTestSupport.signIn("13913000201", "陪玩0201");
        String skill = ScreenDriver.offerSkill();
        UserInfo booker = AppTestSupport.signIn("13913000202", "我0202");
        ScreenDriver.book(provider, skill);

        AppointOrderListActivity sent = open();
        // The booker is still signed in, so the default page is their sent orders. The provider's
        // nickname must appear under the in-progress tab.
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(page(sent, 80000020, "进行中"), provider.nickname)));

        ScreenDriver.use(provider);
        AppointOrderListActivity received = open();
        // Clicking received switches to the provider's incoming orders, page 80000021.
        received.findViewById(R.id.received).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(page(received, 80000021, "进行中"), booker.nickname)));
        // A new order must not also be listed as finished.
        assertFalse(ScreenDriver.shows(page(received, 80000021, "已完成"), booker.nickname));
    }

    @Test
    public void finishedCancelledAndRefundedOrdersAreListedUnderTheirTabs() {
        UserInfo provider = AppTestSupport.signIn("13913000211", "陪玩0211");
        String skill = ScreenDriver.offerSkill();
        UserInfo booker = AppTestSupport.signIn("13913000212", "我0212");
        String finished = ScreenDriver.book(provider, skill);
        String refunded = ScreenDriver.book(provider, skill);
        String cancelled = ScreenDriver.book(provider, skill);
        // Each order takes its own path. One is cancelled by the booker with a reason. One is
        // confirmed and then finished. The last is confirmed, finished and then given back with a
        // reason.
        ServiceLocator.getOtherService().cancelOrder(order(cancelled, "计划有变")).toBlocking().first();
        ScreenDriver.use(provider);
        ServiceLocator.getOtherService().confirmOrder(order(finished, null)).toBlocking().first();
        ServiceLocator.getOtherService().confirmOrder(order(refunded, null)).toBlocking().first();
        ScreenDriver.use(booker);
        ServiceLocator.getOtherService().finishOrder(order(finished, null)).toBlocking().first();
        ServiceLocator.getOtherService().finishOrder(order(refunded, null)).toBlocking().first();
        ServiceLocator.getOtherService().applyOrderBack(order(refunded, "服务质量差")).toBlocking().first();

        AppointOrderListActivity activity = open();

        // All three tabs are polled together, so the wait ends only once every page has loaded its
        // orders.
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(page(activity, 80000020, "已完成"), provider.nickname)
                && ScreenDriver.shows(page(activity, 80000020, "已取消"), provider.nickname)
                && ScreenDriver.shows(page(activity, 80000020, "退款"), provider.nickname)));
        // None of the three orders may remain in progress.
        assertFalse(ScreenDriver.shows(page(activity, 80000020, "进行中"), provider.nickname));
    }
}
