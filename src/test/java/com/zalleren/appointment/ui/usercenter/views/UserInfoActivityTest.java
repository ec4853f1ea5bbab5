/*
 * Drives the profile screen through its three editors: nickname, signature and city. open() clicks
 * a row, checks that the started Intent names the expected editor, and builds that editor from the
 * same Intent. back() waits for the editor to finish and hands its result code and Intent back to
 * the profile screen. The profile screen must therefore be built first, and each editor's result
 * delivered before the next row is clicked. Each change is checked twice: on the profile screen's
 * text, and on the backend record or the service reply.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Editing the profile: nickname, signature and city, each saved on the backend and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserInfoActivityTest {

    /** Opens the screen the row starts, runs it to its result and hands the result back. */
    private <T extends Activity> T open(UserInfoActivity info, int row, Class<T> screen) {
        info.findViewById(row).performClick();
        // If the click starts nothing, this returns null and the next line fails with a
        // NullPointerException rather than an assertion message.
        Intent started = shadowOf(info).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        // Building from the captured Intent gives the editor the extras the profile screen put on
        // it.
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    private void back(UserInfoActivity info, Activity child) {
        // The editor may save asynchronously, so the test idles until it calls finish; if it never
        // does, the assert fails.
        assertTrue(AppTestSupport.idleUntil(child::isFinishing));
        // Robolectric does not pass results between activities built separately. receiveResult
        // matches this Intent against the ones info started for result to find the request code,
        // so the editor must have been built from that same Intent.
        shadowOf(info).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        // Lets the work that the profile screen's result handling posts run before the asserts
        // read its views.
        AppTestSupport.idle();
    }

    @Test
    public void nicknameSignatureAndCityAreSavedAndShown() {
        UserInfo user = AppTestSupport.signIn("13915000011", "旧昵称");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        ChangeNicknameActivity nickname = open(info, R.id.info_frame_nickname, ChangeNicknameActivity.class);
        ((EditText) nickname.findViewById(R.id.profile_et_nickname)).setText("新昵称");
        nickname.findViewById(R.id.toolbar_tv_more).performClick();
        back(info, nickname);
        // The backend record proves the save reached the server; the next line proves the screen
        // was updated from the result.
        assertEquals("新昵称", Backend.get().user(user.user_id).nickname);
        assertEquals("新昵称", ((TextView) info.findViewById(R.id.info_tv_nickname)).getText().toString());

        SignatureActivity signature = open(info, R.id.info_frame_sign, SignatureActivity.class);
        ((EditText) signature.findViewById(R.id.et)).setText("今天也要开心");
        signature.findViewById(R.id.toolbar_tv_more).performClick();
        back(info, signature);
        assertEquals("今天也要开心", ((TextView) info.findViewById(R.id.info_tv_sign)).getText().toString());
        // toBlocking().first() waits for the service's first reply; the signature comes back in
        // its remark field.
        assertEquals("今天也要开心", ServiceLocator.getOtherService().getUserInfo().toBlocking().first().data.result.remark);

        SelectCityActivity city = open(info, R.id.info_frame_area, SelectCityActivity.class);
        ((EditText) city.findViewById(R.id.et_search)).setText("hangz");
        ListView results = city.findViewById(R.id.listview_search_result);
        // populateItems makes the ListView create its rows; without it there is no row 0 for
        // performItemClick.
        shadowOf(results).populateItems();
        shadowOf(results).performItemClick(0);
        back(info, city);
        assertEquals("浙江-杭州", ((TextView) info.findViewById(R.id.info_tv_area)).getText().toString());
        // The screen text is already set, but the backend may get the area later, so the record is
        // polled.
        assertTrue(AppTestSupport.idleUntil(() -> "浙江-杭州".equals(Backend.get().user(user.user_id).area)));
    }

    @Test
    public void cityKeywordWithoutMatchShowsTheEmptyView() {
        AppTestSupport.signIn("13915000012", "找城市");
        // The city picker is built on its own, with no profile screen and no result to deliver.
        SelectCityActivity city = Robolectric.buildActivity(SelectCityActivity.class).setup().get();
        ((EditText) city.findViewById(R.id.et_search)).setText("zzzz");
        // There is no idle before this check, so the empty view must change when the search text
        // is set.
        assertEquals(android.view.View.VISIBLE, city.findViewById(R.id.empty_view).getVisibility());
    }
}
