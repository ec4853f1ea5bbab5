package com.zalleren.appointment.ui.usercenter.views;

import android.view.View;

/**
 * Forwards the clicked view to VerifyStepTwoFragment.onUploadClick for the fragment bound at
 * creation.
 */
final class VerifyStepTwoClickListener implements View.OnClickListener {
    private final VerifyStepTwoFragment fragment;

    private VerifyStepTwoClickListener(VerifyStepTwoFragment verifyStepTwoFragment) {
        this.fragment = verifyStepTwoFragment;
    }

    public static View.OnClickListener create(VerifyStepTwoFragment verifyStepTwoFragment) {
        return new VerifyStepTwoClickListener(verifyStepTwoFragment);
    }

    @Override
    public void onClick(View view) {
        VerifyStepTwoFragment.onUploadClick(fragment, view);
    }
}
