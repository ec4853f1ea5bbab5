/*
 * Walks an order through its states on AppointOrderDetailsActivity, with each side acting under
 * its own session. booked records both users in fields and leaves the booker signed in, so
 * ScreenDriver.use can switch between them. open starts the screen for an order and a page id and
 * waits for the ok button. The page id is 80000020 for the booker's side and 80000021 for the
 * provider's. confirm and giveReason then drive the ok button and the reasons screen. Each test
 * ends by reading the backend order's status and reason, or the balances.
 */
package com.zalleren.appointment.ui.appoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import backend.Backend;
import backend.OrderRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** An order's details: the provider confirms, the booker finishes; the booker cancels or asks for a refund with a reason. */
@RunWith(RobolectricTestRunner.class)
public class AppointOrderDetailsActivityTest {
    /**
     * Set by booked and read by the tests that switch sessions.
     */
    private UserInfo provider, booker;

    /** The provider offers a skill and the booker books it; the booker is signed in; the order id. */
    private String booked(String providerMobile, String bookerMobile) {
        provider = AppTestSupport.signIn(providerMobile, "陪玩" + providerMobile.substring(7));
        String skill = ScreenDriver.offerSkill();
        booker = AppTestSupport.signIn(bookerMobile, "我" + bookerMobile.substring(7));
        return ScreenDriver.book(provider, skill);
    }

    private static AppointOrderDetailsActivity open(String orderId, int pageId) {
        AppointOrderDetailsActivity activity = Robolectric.buildActivity(AppointOrderDetailsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AppointOrderDetailsActivity.class)
                        .putExtra("order", orderId).putExtra("page_id", pageId)).setup().get();
        // Waiting for tv_ok lets the screen build its action row before any click.
        AppTestSupport.idleUntil(() -> activity.findViewById(R.id.tv_ok) != null);
        return activity;
    }

    private static OrderRoutes.Order order(String id) {
        for (OrderRoutes.Order o : Backend.get().orders()) if (o.order_id.equals(id)) return o;
        return null;
    }

    /** Clicks the ok button showing the label and confirms the dialog it opens. */
    private static void confirm(AppointOrderDetailsActivity activity, String label) {
        // The label names the action for the current side and order state. Waiting on it therefore
        // also waits for the order to load.
        assertTrue(AppTestSupport.idleUntil(() -> label.equals(((TextView) activity.findViewById(R.id.tv_ok)).getText().toString())));
        activity.findViewById(R.id.tv_ok).performClick();
        // The action reaches the backend only through the confirm button of the dialog that the ok
        // button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
    }

    /** Opens the toolbar action, picks the reason and submits it; returns the reasons screen. */
    private static View giveReason(AppointOrderDetailsActivity activity, String reason) {
        activity.findViewById(R.id.toolbar_tv_more).performClick();
        AppTestSupport.idle();
        View screen = null;
        // The reasons screen is the attached CancelOrderFragment. If none is attached, screen
        // stays null and the next line throws.
        for (Fragment f : activity.getSupportFragmentManager().getFragments())
            if (f instanceof CancelOrderFragment) screen = f.getView();
        View reasons = screen.findViewById(R.id.rv_reason);
        // Either reason text shows that the list has loaded: the cancel test picks one and the
        // refund test the other.
        assertTrue(AppTestSupport.idleUntil(() -> ScreenDriver.shows(reasons, "计划有变") || ScreenDriver.shows(reasons, "服务质量差")));
        // A null reason submits with nothing checked, which is what the refusal test relies on.
        if (reason != null) {
            View row = ScreenDriver.find(reasons, reason);
            while (row.getParent() != reasons) row = (View) row.getParent();
            row.findViewById(R.id.cb).performClick();
        }
        screen.findViewById(R.id.tv_submit).performClick();
        return screen;
    }

    @Test
    public void theProviderConfirmsAndTheBookerFinishesTheOrder() {
        String id = booked("13913000301", "13913000302");
        long providerBalance = Backend.get().user(provider.user_id).total_balance;

        ScreenDriver.use(provider);
        // The provider's acceptance must move the status to 3, and the booker's finish must then
        // move it to 6.
        confirm(open(id, 80000021), "确认接单");
        assertTrue(AppTestSupport.idleUntil(() -> order(id).status == 3));

        ScreenDriver.use(booker);
        confirm(open(id, 80000020), "确认完成");
        assertTrue(AppTestSupport.idleUntil(() -> order(id).status == 6));
        // Finishing pays the provider the order's total_cost on top of the balance read after
        // booking.
        assertEquals(providerBalance + order(id).total_cost, Backend.get().user(provider.user_id).total_balance);
    }

    @Test
    public void theBookerCancelsWithAReasonAndGetsTheMoneyBack() {
        String id = booked("13913000311", "13913000312");
        // The balance is read after booking, so cancelling must return exactly total_cost.
        long balance = Backend.get().user(booker.user_id).total_balance;

        giveReason(open(id, 80000020), "计划有变");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        assertTrue(AppTestSupport.idleUntil(() -> order(id).status == 1));
        assertEquals("计划有变", order(id).reason);
        assertEquals(balance + order(id).total_cost, Backend.get().user(booker.user_id).total_balance);
    }

    @Test
    public void theBookerAsksForARefundOfAFinishedOrder() {
        String id = booked("13913000321", "13913000322");
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", id);
        ScreenDriver.use(provider);
        // Confirm and finish go through the API directly to reach the finished state; the details
        // screen then takes a refund request instead of a cancel.
        ServiceLocator.getOtherService().confirmOrder(params).toBlocking().first();
        ScreenDriver.use(booker);
        ServiceLocator.getOtherService().finishOrder(params).toBlocking().first();

        giveReason(open(id, 80000020), "服务质量差");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The test requires status 8 once the refund request goes through.
        assertTrue(AppTestSupport.idleUntil(() -> order(id).status == 8));
        assertEquals("服务质量差", order(id).reason);
    }

    @Test
    public void cancellingWithoutAReasonIsRefused() {
        String id = booked("13913000331", "13913000332");

        giveReason(open(id, 80000020), null);
        AppTestSupport.idle();

        assertEquals("请至少选择1条原因", ShadowToast.getTextOfLatestToast());
        // The status stays at 0, the value it had right after booking.
        assertEquals(0, order(id).status);
    }
}
