/*
 * Exercises the moment detail and like-list screens. Each test has an author post through the
 * backend, then signs in a second user and opens the detail screen by moment id. Opening waits
 * until the comment count label is drawn. Comments are written through the CommentEdit dialog
 * fragment and read back through the API service. Likes are checked through the moment detail's
 * like_count and through LikeListActivity, whose page_id extra these tests set to 0 for likers and
 * 1 for buyers. Because signIn switches the current user, each step runs as whoever signed in
 * last.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import backend.Backend;
import backend.FeedRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.CommentInfo;
import com.zalleren.appointment.model.entity.UserInfo;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Moment detail: comments are posted and deleted (empty ones are refused), a like changes the count. */
@RunWith(RobolectricTestRunner.class)
public class MomentDetailActivityTest {

    private String momentBy(String mobile, String text) {
        // The author's nickname takes the mobile's digits from index 7, keeping it distinct for
        // each test.
        UserInfo author = AppTestSupport.signIn(mobile, "作者" + mobile.substring(7));
        // addMoment returns the created moment as JSON, and its moment_id is what the screens take
        // as an extra.
        return FeedRoutes.addMoment(Backend.get(), author.user_id, text, 1, 0).get("moment_id").getAsString();
    }

    private MomentDetailActivity open(String momentId) {
        MomentDetailActivity activity = Robolectric.buildActivity(MomentDetailActivity.class,
                new Intent().putExtra("moment_id", momentId)).setup().get();
        // Waiting for the count label shows the moment has loaded before the test touches the
        // screen.
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "人评论")));
        return activity;
    }

    private List<CommentInfo> comments(String momentId) {
        // Reads the comments straight from the API, so the checks do not depend on which rows the
        // list has laid out.
        return ServiceLocator.getApiService().getComments(-1, momentId, "DOWN", 0).toBlocking().first().data.result;
    }

    /**
     * Searches depth-first for the first EditText under the view and returns null when there is
     * none. The dialog's input is found this way rather than by id.
     */
    private static EditText find(View view) {
        if (view instanceof EditText) return (EditText) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText e = find(((ViewGroup) view).getChildAt(i));
                if (e != null) return e;
            }
        return null;
    }

    private void send(MomentDetailActivity activity, String text) {
        // Clicking the comment bar shows the edit dialog fragment. Idling lets its transaction run
        // so that findFragmentByTag can find it.
        activity.findViewById(R.id.ll_editComment).performClick();
        AppTestSupport.idle();
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("CommentEdit");
        View root = dialog.getView();
        find(root).setText(text);
        // The send button is found by its label inside the dialog's own view.
        FeedViews.texts(root, "发送").get(0).performClick();
    }

    @Test
    public void commentIsPostedShownAndDeleted() {
        String momentId = momentBy("13909000101", "detail moment");
        AppTestSupport.signIn("13909000102", "评论者");
        MomentDetailActivity activity = open(momentId);
        assertTrue(FeedViews.shows(activity, "detail moment"));

        send(activity, "说得好");
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "说得好")));
        assertEquals(1, comments(momentId).size());
        // The label is built from the comment count, so one posted comment must turn it into 1人评论.
        assertTrue(FeedViews.shows(activity, "1人评论"));

        RecyclerView list = activity.findViewById(R.id.rv);
        // Scrolling to the last row lays out the new comment, so its delete view exists.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        AppTestSupport.idle();
        View row = FeedViews.texts(activity, "说得好").get(0);
        while (row.findViewById(R.id.tv_del) == null) row = (View) row.getParent();
        // The delete view is tapped through the window, like the list taps elsewhere in these
        // tests.
        FeedViews.tap(row.findViewById(R.id.tv_del));
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The backend and the screen are awaited one after the other, since both update
        // asynchronously.
        assertTrue(AppTestSupport.idleUntil(() -> comments(momentId).isEmpty()));
        assertTrue(AppTestSupport.idleUntil(() -> !FeedViews.shows(activity, "说得好")));
    }

    @Test
    public void emptyCommentIsRefused() {
        String momentId = momentBy("13909000103", "quiet moment");
        AppTestSupport.signIn("13909000104", "沉默者");
        MomentDetailActivity activity = open(momentId);
        send(activity, "   ");
        AppTestSupport.idle();
        // The refused comment must change neither the API's list nor the label, so both still read
        // zero.
        assertTrue(comments(momentId).isEmpty());
        assertTrue(FeedViews.shows(activity, "0人评论"));
    }

    @Test
    public void likeChangesTheCountAndTheLikeList() {
        String momentId = momentBy("13909000105", "liked moment");
        UserInfo fan = AppTestSupport.signIn("13909000106", "点赞者");
        MomentDetailActivity activity = open(momentId);
        // The like is sent as the signed-in fan. The test polls the moment detail until like_count
        // reaches 1.
        activity.findViewById(R.id.iv_like).performClick();
        assertTrue(AppTestSupport.idleUntil(() -> ServiceLocator.getApiService()
                .getMomentDetail(momentId).toBlocking().first().data.result.like_count == 1));

        LikeListActivity likes = Robolectric.buildActivity(LikeListActivity.class,
                new Intent().putExtra("moment_id", momentId).putExtra("page_id", 0)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(likes, fan.nickname)));
    }

    @Test
    public void buyersOfAPaidMomentAreListedWithTheDayTheyPaid() {
        UserInfo author = AppTestSupport.signIn("13909000107", "卖照片的人");
        // The arguments 2 and 300 with a photo make this moment paid, where the free moments above
        // pass 1 and 0. The same 300 is the amount the buyer pays next.
        String momentId = FeedRoutes.addMoment(Backend.get(), author.user_id, "paid moment", 2, 300, "moment/paid.jpg")
                .get("moment_id").getAsString();
        UserInfo buyer = AppTestSupport.signIn("13909000108", "买照片的人");
        // The purchase runs as the buyer, who signed in last.
        ScreenDriver.buy(momentId, author.user_id, 300);

        LikeListActivity buyers = Robolectric.buildActivity(LikeListActivity.class,
                new Intent().putExtra("moment_id", momentId).putExtra("page_id", 1)).setup().get();
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(buyers, buyer.nickname)));
        // The buyer's row must show today's date in yy/MM/dd form, two digits per field, since the
        // purchase was just made.
        assertTrue(FeedViews.shows(buyers, new SimpleDateFormat("yy/MM/dd").format(new Date())));
    }
}
