/*
 * Item listener for the skill list in VerifyPrepareFragment. Unverified users get a toast; others
 * start SkillActivity for a result.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.view.View;

import com.caishi.astraealib.adapter.BaseViewHolder;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.model.entity.AppointType;
import com.zalleren.appointment.ui.appoint.view.SkillActivity;

/**
 * A skill click in VerifyPrepareFragment: verified users open SkillActivity for the clicked skill.
 */
final class VerifyPrepareItemListener implements BaseViewHolder.ItemViewListener {
    private final VerifyPrepareFragment fragment;

    private VerifyPrepareItemListener(VerifyPrepareFragment verifyPrepareFragment) {
        this.fragment = verifyPrepareFragment;
    }

    public static BaseViewHolder.ItemViewListener create(VerifyPrepareFragment verifyPrepareFragment) {
        return new VerifyPrepareItemListener(verifyPrepareFragment);
    }

    @Override
    public void onItemClicked(View view, int i, int i2, BaseViewHolder baseViewHolder) {
        // A role_id of zero or less counts as unverified here, including the -1 that
        // VerifyActivity2 sets when its flow finishes.
        if (UserSession.getUser().role_id <= 0) {
            fragment.showToast("需认证后才能申请添加技能");
        } else {
            // The click position includes header rows, so the header count is subtracted; with one
            // header, position 3 is item 2.
            AppointType item = (AppointType) fragment.skillAdapter.getItem(i - fragment.skillAdapter.getHeaderLayoutCount());
            // The skill's id goes under "skill", and the result returns to the fragment with
            // request code 119.
            fragment.startActivityForResult(new Intent(fragment.getContext(), SkillActivity.class)
                    .putExtra("skill", item.id), 119);
        }
    }
}
