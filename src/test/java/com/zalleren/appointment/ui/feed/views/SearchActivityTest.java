/*
 * Drives the search screen through its keyboard action. The number is typed into the search field
 * and IME_ACTION_SEARCH fires the search; the result list and toasts are then polled. One test
 * follows the found user and checks the backend's follow list. The other searches an unused number
 * and expects the no-user toast and an empty list.
 */
package com.zalleren.appointment.ui.feed.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Search by user number: the user is found and followed from the result; an unknown number says so. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private SearchActivity search(String number) {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.et_search);
        input.setText(number);
        // Sends the action the keyboard would send. The method returns without waiting, so callers
        // poll for the result.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return activity;
    }

    @Test
    public void userIsFoundByNumberAndFollowed() {
        UserInfo wanted = AppTestSupport.signIn("13909000201", "被搜者");
        // The number is read from the backend's record rather than built, so it matches what the
        // server searches.
        String number = Backend.get().user(wanted.user_id).user_no;
        // The searcher signs in after the wanted user, so the search and the follow run as the
        // searcher.
        UserInfo me = AppTestSupport.signIn("13909000202", "搜索者");
        SearchActivity activity = search(number);
        assertTrue(AppTestSupport.idleUntil(() -> FeedViews.shows(activity, "被搜者")));

        FeedViews.tap(activity.findViewById(R.id.follow));
        assertTrue(AppTestSupport.idleUntil(() -> Backend.get().followsOf(me.user_id).contains(wanted.user_id)));
        assertTrue(AppTestSupport.idleUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast())));
    }

    @Test
    public void unknownNumberFindsNoUser() {
        AppTestSupport.signIn("13909000203", "搜索者二");
        // Relies on no registered user having this number.
        SearchActivity activity = search("99999999");
        assertTrue(AppTestSupport.idleUntil(() -> activity.getString(R.string.no_user).equals(ShadowToast.getTextOfLatestToast())));
        // This is checked after the toast has shown, so the response has been handled and the list
        // stayed empty.
        assertEquals(0, ((android.support.v7.widget.RecyclerView) activity.findViewById(R.id.rv)).getAdapter().getItemCount());
    }
}
