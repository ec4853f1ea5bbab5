/*
 * Builds the ranking from real orders. Three providers each offer a skill, and one booker books
 * them; each order is confirmed by its provider and finished by the booker. One provider's order
 * is then moved ten days back in the backend's store. The fragment is shown in a bare activity,
 * and the default list is checked before the month button is clicked. Every check polls because
 * loading is asynchronous.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;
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
import org.robolectric.annotation.Config;

/** 榜单: providers ranked by finished orders, today's top three in the header, the week's or month's list below. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp") // a screen tall enough for the header and the list
public class RankingFragmentTest {

    /** The booker books the provider through the app's services, the provider confirms, the booker finishes. */
    private static String finishedOrder(UserInfo booker, UserInfo provider, String skill) {
        // Each service call runs as whoever the last use call set. The switches must therefore
        // come in this order: booker books, provider confirms, booker finishes.
        ScreenDriver.use(booker);
        // The same params map, holding only orderId, is sent to both confirm and finish.
        HashMap<String, String> params = new HashMap<>();
        params.put("orderId", ScreenDriver.book(provider, skill));
        ScreenDriver.use(provider);
        // toBlocking().first() waits for the call's first result, so the order is confirmed before
        // finish is sent.
        ServiceLocator.getOtherService().confirmOrder(params).toBlocking().first();
        ScreenDriver.use(booker);
        ServiceLocator.getOtherService().finishOrder(params).toBlocking().first();
        return params.get("orderId");
    }

    private static UserInfo provider(String mobile, String nickname) {
        return AppTestSupport.signIn(mobile, nickname);
    }

    @Test
    public void providersAreRankedByFinishedOrdersPerPeriod() {
        UserInfo top = provider("13909010301", "榜首甲");
        // offerSkill runs right after each provider signs in, so each skill belongs to the
        // provider just signed in.
        String skillTop = ScreenDriver.offerSkill();
        UserInfo second = provider("13909010302", "榜二乙");
        String skillSecond = ScreenDriver.offerSkill();
        UserInfo old = provider("13909010303", "上月丙");
        String skillOld = ScreenDriver.offerSkill();
        // The booker signs in last, so the booking calls start from the booker's session.
        UserInfo booker = AppTestSupport.signIn("13909010304", "下单人");
        // Ten finished orders against one for each other provider keep this provider first, both
        // in the header and in the month view.
        for (int i = 0; i < 10; i++) finishedOrder(booker, top, skillTop); // more than any other test gives one provider
        finishedOrder(booker, second, skillSecond);
        String oldId = finishedOrder(booker, old, skillOld);
        for (OrderRoutes.Order o : Backend.get().orders())
            if (o.order_id.equals(oldId)) o.update_time -= 10 * 24 * 3600 * 1000L; // finished ten days ago
        ScreenDriver.use(booker);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment at once, so its views exist before polling starts.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new RankingFragment()).commitNow();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "榜二乙")
                && "榜首甲".equals(((TextView) activity.findViewById(R.id.nickname1)).getText().toString())));
        // The ten-day-old order keeps its provider out of the default list.
        assertFalse(FeedViews.shows(activity, "上月丙"));

        // After switching to the month, the old provider appears, while the first header slot
        // still shows the top provider.
        activity.findViewById(R.id.month).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "上月丙")
                && "榜首甲".equals(((TextView) activity.findViewById(R.id.nickname1)).getText().toString())));
    }
}
