/*
 * Drives the user-papers screen under Robolectric against the in-process backend helpers. The list
 * helper opens the screen for a given user id and returns its RecyclerView once the adapter holds
 * data, and open turns it into the texts of its rows. The first test publishes two papers,
 * approves one and compares what the author and a second signed-in user see. The second test holds
 * back the IO scheduler so that two like taps are both queued before either request runs.
 */
package com.belnonor.ciyuanbi.ui;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import backend.WallpaperRoutes;

import com.belnonor.ciyuanbi.R;
import com.belnonor.ciyuanbi.WallpaperViews;
import com.caishi.astraealib.adapter.BaseQuickAdapter;
import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import rx.plugins.RxJavaHooks;
import rx.schedulers.TestScheduler;

/** A user's papers: the owner sees their own with the review state; others see only the passed ones. */
@RunWith(RobolectricTestRunner.class)
public class UserPapersActivityTest {

    /**
     * Builds the activity with the user whose papers are shown in the "user_id" extra, then
     * asserts the adapter is no longer empty, so callers get a list that has already loaded.
     */
    private static RecyclerView list(String userId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UserPapersActivity.class).putExtra("user_id", userId);
        UserPapersActivity activity = Robolectric.buildActivity(UserPapersActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv);
        // Reads the adapter's data rather than laid-out rows, so the wait ends as soon as the
        // first response is bound.
        assertTrue(AppTestSupport.idleUntil(() -> !((BaseQuickAdapter<?, ?>) list.getAdapter()).getData().isEmpty()));
        return list;
    }

    private static List<String> open(String userId) {
        return WallpaperViews.texts(list(userId));
    }

    @Test
    public void ownPapersShowTheirReviewStateAndOthersSeeOnlyPassedOnes() {
        // The author publishes both papers, and only the second is approved, so the first stays
        // under review.
        UserInfo author = AppTestSupport.signIn("13917000401", "作者甲");
        WallpaperViews.publish("小狗一号", "dw");
        String passed = WallpaperViews.publish("小狗二号", "dw");
        WallpaperRoutes.get().approveWallpaper(passed);
        List<String> own = open(author.user_id);
        // The author's own view must hold both titles plus the 審核 label text 审核中 that only the
        // unapproved paper carries.
        assertTrue(own.toString(), own.containsAll(java.util.Arrays.asList("小狗一号", "审核中", "小狗二号")));

        // Signing in as someone else makes the same screen a visitor's view of the author's
        // papers.
        AppTestSupport.signIn("13917000402", "访客乙");
        List<String> theirs = open(author.user_id);
        assertTrue(theirs.toString(), theirs.contains("小狗二号"));
        // The unapproved paper and its review label must both be absent for the visitor, while the
        // approved one stays.
        assertTrue(theirs.toString(), !theirs.contains("小狗一号") && !theirs.contains("审核中"));
    }

    /** A like on one paper, then another before the first is sent: the server records both. */
    @Test
    public void likesOnTwoPapersInQuickSuccessionAreBothRecorded() {
        UserInfo author = AppTestSupport.signIn("13917000403", "作者丙");
        String first = WallpaperViews.publish("小猫一号", "dw"), second = WallpaperViews.publish("小猫二号", "dw");
        // Both papers are approved so that a visitor sees two rows to like.
        WallpaperRoutes.get().approveWallpaper(first);
        WallpaperRoutes.get().approveWallpaper(second);
        UserInfo fan = AppTestSupport.signIn("13917000404", "粉丝丁");
        RecyclerView list = list(author.user_id);
        TestScheduler io = new TestScheduler();
        // Every Schedulers.io() call now returns the TestScheduler, which queues work until
        // triggerActions, so both taps are made before either like request is sent.
        RxJavaHooks.setOnIOScheduler(s -> io);
        try {
            WallpaperViews.tapRow(list, 0, R.id.like);
            WallpaperViews.tapRow(list, 1, R.id.like);
            io.triggerActions();
        } finally {
            // Restored in finally so a failed tap cannot leave later tests on the frozen
            // scheduler.
            RxJavaHooks.reset();
        }
        assertTrue(AppTestSupport.idleUntil(() -> WallpaperRoutes.get().wallpaper(first).likedBy.contains(fan.user_id)
                && WallpaperRoutes.get().wallpaper(second).likedBy.contains(fan.user_id)));
    }
}
