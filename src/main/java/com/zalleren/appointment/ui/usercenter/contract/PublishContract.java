/*
 * Declares the publish screen's presenter and its view. The presenter holds the chosen photos,
 * image info and an optional video, reacts to dialog and activity results, and submits or resets
 * the post. The view shows photos, a cover, progress and toasts.
 */
package com.zalleren.appointment.ui.usercenter.contract;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.util.ArrayList;

public interface PublishContract {
    interface Presenter extends Refreshable {
        void onDialogAction(DialogInterface dialog);

        void setPhotos(ArrayList<PhotoEntry> images);

        void onActivityResult(int requestCode, int resultCode, Intent data);

        /**
         * The presenter can be linked to the view here, while View2 also receives the presenter
         * through Callback, so the link exists in both directions.
         */
        void attachView(View2 view);

        void setVideo(VideoBean video);

        void submit();

        void setImages(ArrayList<ImageInfo> info);

        VideoBean getVideo();

        ArrayList<PhotoEntry> getPhotos();

        ArrayList<ImageInfo> getImages();

        void reset();
    }

    /**
     * The view gets its Presenter through the Callback type it extends. onPublishReset is its only
     * completion hook.
     */
    interface View2 extends Callback<Presenter> {

        void showPhotos(ArrayList<PhotoEntry> selects);

        void showToast(String message);

        void showProgress(boolean visible, String message);

        void showCover(String image);

        void onPublishReset();
    }

}
