/*
 * Click handler for the verify step-two fragment that launches GalleryActivity for a result.
 */
package com.zalleren.appointment.ui.usercenter.views;

import android.content.Intent;
import android.view.View;

import com.zalleren.appointment.ui.publish.view.GalleryActivity;

/**
 * The add tile of the fragment bound at creation: opens the gallery with the current selection.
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
        Intent intent = new Intent(fragment.getContext(), GalleryActivity.class);
        // The presenter's current photos go in under "image_list".
        intent.putParcelableArrayListExtra("image_list", fragment.presenter.getPhotos());
        // Fragment.startActivityForResult delivers the result to this fragment's onActivityResult
        // with request code 101, not to the host activity.
        fragment.startActivityForResult(intent, 101);
    }
}
