/*
 * Declares the avatar and profile contract. View2, which extends Refreshable, declares handling of
 * an image-pick result, saving a user, submitting a nickname and gender, reading the avatar path
 * and cancelling an upload through a dialog. Presenter, a Callback over View2, declares
 * profile-saved, crop, avatar-path, toast and progress calls.
 */
package com.zalleren.appointment.authentication.contract;

import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface AvatarContract {

    interface View2 extends Refreshable {
        /**
         * The user type stored when the profile is saved.
         */
        void setUserType(int userType);

        /**
         * Takes the request code, result code and data Intent of an activity result, plus a
         * ContentResolver for reading the picked content.
         */
        void onImagePicked(int requestCode, int resultCode, Intent data, ContentResolver contentResolver);

        void saveUser(UserInfo user);

        void submitProfile(String nickname, int gender);

        String getAvatarPath();

        void cancelUpload(DialogInterface dialog);
    }

    interface Presenter extends Callback<View2> {
        void onProfileSaved();

        void cropAvatar(Uri imagePath);

        void onAvatarPath(String avatarUrl);

        void showToastWithDuration(String message, int duration);

        void showProgress(boolean visible, String message);

    }

}
