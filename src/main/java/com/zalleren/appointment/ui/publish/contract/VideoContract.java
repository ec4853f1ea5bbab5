/*
 * Declares the video publishing view and presenter. The presenter takes the video to show and
 * publishes text content. The view clears its preview, shows toasts and a loading indicator that
 * can be made cancelable, and supplies its Context.
 */
package com.zalleren.appointment.ui.publish.contract;

import android.content.Context;

import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

public interface VideoContract {
    interface VideoView extends Callback<VideoPresenter> {

        void clearPreview();

        void showToastWithDuration(String message, int duration);

        void setLoading(boolean show, String msg, boolean cancelable);

        /**
         * Return the Context this view is associated with.
         */
        Context getContext();
    }

    interface VideoPresenter extends Refreshable {
        void showVideo(VideoBean video);

        void publish(String content);
    }

}
