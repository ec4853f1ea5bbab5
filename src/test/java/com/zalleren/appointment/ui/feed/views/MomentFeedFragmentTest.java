/*
 * Tests the first page of the home ViewPager: the card strip, the discover feed's paging and
 * pull-to-refresh, and two quick likes. Moments are put straight into the backend before the
 * screen is built, and each test signs in as a second user to view them. The local shows helper
 * scrolls to the end of the list and searches the adapter's data, so polling it keeps asking the
 * list for more. The like test swaps in a TestScheduler for the IO scheduler so both like requests
 * are queued before either runs.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import backend.Backend;
import backend.FeedRoutes;

import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.HomeActivity;

import in.srain.cube.views.ptr.PtrFrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** The home tab's 发现 feed: pull-to-refresh brings new moments, scrolling to the end loads the next page. */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedFragmentTest {

    /**
     * Scrolls to the last item each call and then searches adapter data for a moment whose content
     * equals the text exactly.
     */
    private static boolean shows(View page, String text) {
        RecyclerView list = page.findViewById(R.id.rv);
        // Math.max keeps the position at 0 for an empty adapter, where the count minus one would
        // give -1.
        list.scrollToPosition(Math.max(0, list.getAdapter().getItemCount() - 1));
        // the rows read: a long list lays out only the rows near its end
        for (Object item : ((BaseQuickAdapter<?, ?>) list.getAdapter()).getData()) {
            // Headers or other row types are skipped by the instanceof check, and calling equals
            // on the search text copes with a null content.
            if (item instanceof MomentInfo && text.equals(((MomentInfo) item).content)) return true;
        }
        return false;
    }

    @Test
    public void bookableUsersWithAMomentShowAsCards() {
        UserInfo provider = AppTestSupport.signIn("13909020011", "卡片上的人");
        // The skill is offered while the first user is signed in, so that user is the one expected
        // on a card.
        ScreenDriver.offerSkill();
        FeedRoutes.addMoment(Backend.get(), provider.user_id, "卡片动态", 1, 0);
        AppTestSupport.signIn("13909020012", "刷卡片的人");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.main_viewpager)).getChildAt(0);
        // The cards view may not exist yet, so the wait checks it for null before searching it for
        // the name.
        assertTrue(AppTestSupport.idleUntil(() -> page.findViewById(R.id.cards) != null
                && ScreenDriver.shows(page.findViewById(R.id.cards), "卡片上的人")));
    }

    @Test
    public void discoverFeedRefreshesAndLoadsTheNextPage() {
        UserInfo poster = AppTestSupport.signIn("13909020001", "翻页发帖人");
        // %02d pads the number to two digits, giving 01 to 25, so "翻页动态01号" never matches inside a
        // longer name such as one ending in 10 to 19.
        for (int i = 1; i <= 25; i++) FeedRoutes.addMoment(Backend.get(), poster.user_id, String.format("翻页动态%02d号", i), 1, 0);
        AppTestSupport.signIn("13909020002", "翻页看帖人");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.main_viewpager)).getChildAt(0);
        // The last-added moment is expected on the first load.
        assertTrue(AppTestSupport.idleUntil(() -> shows(page, "翻页动态25号")));
        // The first-added moment only turns up after shows has scrolled to the end and more pages
        // were fetched.
        assertTrue(AppTestSupport.idleUntil(() -> shows(page, "翻页动态01号")));

        // Added on the server after the feed has loaded, so only a refresh can bring it in.
        FeedRoutes.addMoment(Backend.get(), poster.user_id, "下拉刷新的新动态", 1, 0);
        RecyclerView list = page.findViewById(R.id.rv);
        list.scrollToPosition(0);
        AppTestSupport.idle();
        // Checked before refreshing so the later assertion proves the refresh fetched it.
        assertFalse(FeedViews.shows(activity, "下拉刷新的新动态"));
        ((PtrFrameLayout) page.findViewById(R.id.ptr)).autoRefresh();
        assertTrue(AppTestSupport.idleUntil(() -> !FeedViews.texts(list, "下拉刷新的新动态").isEmpty()));
    }

    /** A like on one moment, then on another before the first is sent: the server records both. */
    @Test
    public void likesOnTwoMomentsInQuickSuccessionAreBothRecorded() {
        UserInfo poster = AppTestSupport.signIn("13909020021", "被赞的人");
        // addMoment answers JSON from which the new moment's id is read, to ask for its like count
        // afterwards.
        String first = FeedRoutes.addMoment(Backend.get(), poster.user_id, "先赞的动态", 1, 0).get("moment_id").getAsString();
        String second = FeedRoutes.addMoment(Backend.get(), poster.user_id, "后赞的动态", 1, 0).get("moment_id").getAsString();
        AppTestSupport.signIn("13909020022", "连赞的人");
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View page = ((ViewPager) activity.findViewById(R.id.main_viewpager)).getChildAt(0);
        RecyclerView list = page.findViewById(R.id.rv);
        assertTrue(AppTestSupport.idleUntil(() -> shows(page, "先赞的动态") && shows(page, "后赞的动态")));
        BaseQuickAdapter<?, ?> adapter = (BaseQuickAdapter<?, ?>) list.getAdapter();
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() call now returns the TestScheduler, which runs nothing until
        // triggerActions, so both taps happen while neither request has been sent.
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            for (int i = 0; i < adapter.getData().size(); i++) {
                Object item = adapter.getData().get(i);
                // String.valueOf turns a null content into "null", so endsWith never throws.
                if (!(item instanceof MomentInfo) || !String.valueOf(((MomentInfo) item).content).endsWith("赞的动态")) continue;
                // Adapter positions count header rows first; with one header, data index 3 is
                // position 4.
                list.scrollToPosition(i + adapter.getHeaderLayoutCount());
                // Lets the list lay out the row scrolled to, so findViewHolderForAdapterPosition
                // finds a holder.
                AppTestSupport.idle();
                list.findViewHolderForAdapterPosition(i + adapter.getHeaderLayoutCount()).itemView.findViewById(R.id.iv_like).performClick();
            }
            io.triggerActions();
        } finally {
            // Restored in finally so a failure cannot leave later tests with a frozen IO
            // scheduler.
            RxJavaHooks.reset();
        }
        // Each moment must reach a like count of exactly 1, so neither like was lost or counted
        // twice.
        for (String id : new String[]{first, second})
            assertTrue(AppTestSupport.idleUntil(() -> ServiceLocator.getApiService()
                    .getMomentDetail(id).toBlocking().first().data.result.like_count == 1));
    }
}
