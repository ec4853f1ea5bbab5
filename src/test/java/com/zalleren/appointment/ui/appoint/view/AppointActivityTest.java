/*
 * Books another user's skill through AppointActivity, started with the extras the provider's
 * homepage would pass. open signs the provider in to offer a skill, then signs the booker in and
 * sets the booker's server balance. It waits until the session agrees with that balance, so the
 * pay dialog sees it. One test picks a time, submits and pays, then checks the new order, the
 * charge and the details screen that follows. The other submits without a time and checks that no
 * order exists.
 */
package com.zalleren.appointment.ui.appoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import backend.Backend;
import backend.OrderRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.UserInfo;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Booking another user's skill: pick a time, pay, the order is created; no time is refused. */
@RunWith(RobolectricTestRunner.class)
public class AppointActivityTest {

    /** Opens the booking of the provider's first skill as the homepage hands it over, as a booker with the given balance. */
    private AppointActivity open(String providerMobile, String bookerMobile, long balance) {
        // Nicknames use the mobile's characters from index 7 on, so each test's users get distinct
        // names.
        UserInfo provider = AppTestSupport.signIn(providerMobile, "陪玩" + providerMobile.substring(7));
        ScreenDriver.offerSkill();
        UserInfo booker = AppTestSupport.signIn(bookerMobile, "我" + bookerMobile.substring(7));
        Backend.get().setBalance(booker.user_id, balance);
        // Re-setting the session user is followed by a wait until the local balance matches the
        // server value. This keeps the client from paying with a stale balance.
        UserSession.setUserAndPersist(UserSession.getUser(), true);
        AppTestSupport.idleUntil(() -> UserSession.getUser().total_balance == balance);
        // The provider is read as the booker sees them, so the skill list is what the server
        // returns; index 0 selects the first skill.
        UserInfo shown = ServiceLocator.getOtherService().getUserInfoById(provider.user_id).toBlocking().first().data.result;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AppointActivity.class)
                .putParcelableArrayListExtra("skill", new ArrayList<>(shown.skills)).putExtra("index", 0).putExtra("user", shown);
        return Robolectric.buildActivity(AppointActivity.class, intent).setup().get();
    }

    /**
     * Counts the backend orders whose user_id is the given user.
     */
    private static int ordersBy(String userId) {
        int n = 0;
        for (OrderRoutes.Order o : Backend.get().orders()) if (o.user_id.equals(userId)) n++;
        return n;
    }

    @Test
    public void bookingAtAPickedTimeAndPayingCreatesTheOrder() {
        AppointActivity activity = open("13913000101", "13913000102", 100000);
        String me = UserSession.getUser().user_id;
        int price = activity.selectedSkill.price;

        activity.findViewById(R.id.item_time).performClick();
        // Finishing the time picker without moving it accepts its default time, which is enough to
        // pass the no-time check.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        AppTestSupport.idle();
        activity.findViewById(R.id.btn_submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.pay_confirm).performClick();

        assertTrue(AppTestSupport.idleUntil(() -> ordersBy(me) == 1));
        // The newest order is the last in the backend list; status 0 is what the test requires of
        // a freshly paid booking.
        OrderRoutes.Order order = Backend.get().orders().get(Backend.get().orders().size() - 1);
        assertEquals(0, order.status);
        // Exactly one charge: with a price of 300 the balance must be 100000 - 300 = 99700.
        assertEquals(100000 - price, Backend.get().user(me).total_balance);
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals("下单成功！", ShadowToast.getTextOfLatestToast());
        Intent details = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppointOrderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(order.order_id, details.getStringExtra("order"));
    }

    @Test
    public void bookingWithoutATimeIsRefused() {
        AppointActivity activity = open("13913000111", "13913000112", 100000);

        activity.findViewById(R.id.btn_submit).performClick();
        AppTestSupport.idle();

        // Without a start time, submitting only shows this toast: no order is created and the
        // screen stays open.
        assertEquals("请选择开始时间", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ordersBy(UserSession.getUser().user_id));
        assertFalse(activity.isFinishing());
    }
}
