/*
 * Tests the label picker opened from the profile's character and industry rows. open() builds the
 * picker from the started Intent and waits until its choices have loaded. choose() taps the row
 * showing a given text. save() presses the toolbar action, waits for the picker to finish and
 * delivers its result to the profile screen. Results are read from a toast, the profile text
 * (labels joined with "/") and the backend's label lists.
 */
package com.zalleren.appointment.ui.usercenter.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import backend.Backend;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.ScreenDriver;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Labels: character (at most two, the oldest dropped) and industry, chosen by touch, saved and shown. */
@RunWith(RobolectricTestRunner.class)
public class UserLabelActivityTest {

    /** Opens the label screen from the profile row and waits for its choices. */
    private static UserLabelActivity open(UserInfoActivity info, int row) {
        info.findViewById(row).performClick();
        Intent started = shadowOf(info).getNextStartedActivity();
        UserLabelActivity labels = Robolectric.buildActivity(UserLabelActivity.class, started).setup().get();
        RecyclerView rv = labels.findViewById(R.id.rv);
        // The choices arrive asynchronously. Waiting for more than four rows keeps choose() from
        // searching an empty list.
        assertTrue(AppTestSupport.idleUntil(() -> rv.getChildCount() > 4));
        return labels;
    }

    private static void choose(UserLabelActivity labels, String label) {
        RecyclerView rv = labels.findViewById(R.id.rv);
        ScreenDriver.tap(rv, ScreenDriver.find(rv, label));
    }

    private static void save(UserInfoActivity info, UserLabelActivity labels) {
        labels.findViewById(R.id.toolbar_tv_more).performClick();
        assertTrue(AppTestSupport.idleUntil(labels::isFinishing));
        // As in the profile tests, the result must be handed over by hand, matched by the Intent
        // the picker was built from.
        shadowOf(info).receiveResult(labels.getIntent(), shadowOf(labels).getResultCode(), shadowOf(labels).getResultIntent());
        AppTestSupport.idle();
    }

    @Test
    public void characterAndIndustryLabelsAreSavedAndShown() {
        UserInfo user = AppTestSupport.signIn("13915010011", "标签甲");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();

        UserLabelActivity character = open(info, R.id.info_frame_character);
        choose(character, "阳光");
        choose(character, "温柔");
        save(info, character);
        // The success toast comes from the picker's save, before the profile text is checked.
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        assertEquals("阳光/温柔", ((TextView) info.findViewById(R.id.tv_character)).getText().toString());
        // Stored labels keep the order they were tapped in. Their toString form is compared as a
        // JSON array.
        assertEquals("[\"阳光\",\"温柔\"]", Backend.get().user(user.user_id).labels.get("character").toString());

        UserLabelActivity industry = open(info, R.id.info_frame_industry);
        choose(industry, "金融");
        save(info, industry);
        assertEquals("金融", ((TextView) info.findViewById(R.id.tv_industry)).getText().toString());
        assertEquals("[\"金融\"]", Backend.get().user(user.user_id).labels.get("industry").toString());
    }

    @Test
    public void noChoiceIsRefusedAndAThirdCharacterDropsTheOldest() {
        AppTestSupport.signIn("13915010012", "标签乙");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        UserLabelActivity character = open(info, R.id.info_frame_character);
        // Saving with nothing chosen must show the refusal toast and leave the picker open.
        character.findViewById(R.id.toolbar_tv_more).performClick();
        assertEquals("至少选择一项", ShadowToast.getTextOfLatestToast());
        assertFalse(character.isFinishing());
        // Runs the work the refused click posted before the choices are tapped.
        AppTestSupport.idle();

        choose(character, "阳光");
        choose(character, "温柔");
        // Traced: after 阳光 and 温柔 the limit of two is reached, so tapping 幽默 drops the oldest, 阳光,
        // leaving 温柔/幽默 as checked on 166.
        choose(character, "幽默");
        save(info, character);
        assertEquals("温柔/幽默", ((TextView) info.findViewById(R.id.tv_character)).getText().toString());
    }
}
