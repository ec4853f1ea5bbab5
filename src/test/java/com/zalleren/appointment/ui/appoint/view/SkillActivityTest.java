/*
 * Drives the skill-application screen under Robolectric against the in-process backend. A
 * signed-in user opens the screen for the first listed skill, types a description and submits. One
 * test confirms through the dialog and reads back the backend's list of applications. The other
 * submits only blanks and checks that nothing is stored. Stored applications are counted per user
 * id, so applications by other users do not change the counts.
 */
package com.zalleren.appointment.ui.appoint.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import backend.Backend;
import backend.OrderRoutes;

import com.zalleren.appointment.AppTestSupport;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Applying for a skill: the application is stored for review; an empty description is refused. */
@RunWith(RobolectricTestRunner.class)
public class SkillActivityTest {

    /**
     * setup() runs the activity up to resumed, with the skill id passed as the "skill" extra.
     */
    private SkillActivity open(String skill) {
        return Robolectric.buildActivity(SkillActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SkillActivity.class).putExtra("skill", skill)).setup().get();
    }

    /**
     * Counts the backend's applications whose user_id matches, giving zero when the user has none.
     */
    private static int appliesOf(String userId) {
        int n = 0;
        for (OrderRoutes.SkillApply a : Backend.get().skillApplies()) if (a.user_id.equals(userId)) n++;
        return n;
    }

    @Test
    public void anApplicationIsStoredForReview() {
        UserInfo me = AppTestSupport.signIn("13913000401", "我0401");
        String skill = Backend.get().skills().get(0).id;
        SkillActivity activity = open(skill);

        ((EditText) activity.findViewById(R.id.et_info)).setText("王者段位，五年经验");
        activity.findViewById(R.id.btn_submit).performClick();
        // Submitting only opens a confirmation dialog, and the application is sent once its
        // confirm button is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();

        // The screen finishes after the submission completes. Waiting for isFinishing therefore
        // lets the backend reads below see the stored application.
        assertTrue(AppTestSupport.idleUntil(activity::isFinishing));
        assertEquals(1, appliesOf(me.user_id));
        // Takes the last stored application as this one, which holds as long as new applications
        // are appended to the end of the list.
        OrderRoutes.SkillApply apply = Backend.get().skillApplies().get(Backend.get().skillApplies().size() - 1);
        assertEquals(skill, apply.skill);
        assertEquals(0, apply.status);
        assertEquals("提交成功，请等待管理员审核", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyDescriptionIsRefused() {
        UserInfo me = AppTestSupport.signIn("13913000411", "我0411");
        SkillActivity activity = open(Backend.get().skills().get(0).id);

        ((EditText) activity.findViewById(R.id.et_info)).setText("   ");
        activity.findViewById(R.id.btn_submit).performClick();

        assertEquals("技能说明不能为空", ShadowToast.getTextOfLatestToast());
        // No confirmation is clicked here. Zero stored applications shows the refusal stopped the
        // request before it reached the backend.
        assertEquals(0, appliesOf(me.user_id));
    }
}
