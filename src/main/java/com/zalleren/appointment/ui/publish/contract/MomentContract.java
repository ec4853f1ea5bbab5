/*
 * Declares the view and presenter sides of the moment publishing screen. The view takes its
 * presenter through the Callback base and shows progress, toasts and the picked photos. When
 * publishing, it also supplies the upload mode and an optional audio recording. The presenter
 * handles activity results, publishing the text and cancellation, and it exposes the current photo
 * selection.
 */
package com.zalleren.appointment.ui.publish.contract;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleren.appointment.model.entity.AudioBean;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.util.ArrayList;

public interface MomentContract {

    interface MomentView extends Callback<MomentPresenter> {

        void showProgress(boolean show, String message);

        void showToastWithDuration(String msg, int duration);

        void clearInput();

        void showPhotos(ArrayList<PhotoEntry> photos);

        int getUploadMode();

        AudioBean getAudio();

    }

    interface MomentPresenter extends Refreshable {

        void onActivityResult(int requestCode, int resultCode, Intent data);

        void publish(String input);

        void onCancel(DialogInterface dialogInterface);

        ArrayList<PhotoEntry> getPhotos();
    }

}
