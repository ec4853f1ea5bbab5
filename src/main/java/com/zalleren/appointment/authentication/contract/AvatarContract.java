package com.zalleren.appointment.authentication.contract;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

/**
 * Avatar picking and upload between screen and presenter.
 */
public interface AvatarContract {

    interface View2 extends Refreshable {
        /**
         * View messages here are int values, while the presenter takes String messages.
         */
        void showAvatarError(int message);

        /**
         * Receives the raw activity-result arguments plus a ContentResolver for reading the picked
         * image.
         */
        void onImagePicked(int requestCode, int resultCode, Intent data, ContentResolver contentResolver);

        void showUser(UserInfo user);

        void showUploadResult(String path, int message);

        String getAvatarPath();

        void showPickerDialog(DialogInterface dialog);
    }

    interface Presenter extends Callback<View2> {
        void pickAvatar();

        void uploadAvatar(Uri imagePath);

        void onAvatarPath(String avatarUrl);

        void showToastWithDuration(String message, int duration);

        void showProgress(boolean visible, String message);

    }

}
