/*
 * Pairs a cover-image presenter, which supplies an image file path and handles returned activity
 * results, with a view that shows progress, the image to crop and the saved cover URL.
 */
package com.zalleren.appointment.ui.usercenter.contract;

import android.content.Intent;
import android.net.Uri;

import com.zalleren.appointment.ui.base.Refreshable;

public interface CoverContract {

    interface Presenter extends Refreshable {
        String createImagePath();

        void onActivityResult(int requestCode, int resultCode, Intent data);
    }

    /**
     * Unlike the other View2 types, this one does not extend Callback and receives its presenter
     * through attachPresenter.
     */
    interface View2 {

        void showToastWithDuration(String message, int duration);

        void attachPresenter(Presenter presenter);

        void showProgress(boolean visible, String message);

        void showCroppedImage(Uri path);

        void onCoverSaved(String url);
    }
}
