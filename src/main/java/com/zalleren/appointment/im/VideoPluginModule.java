/*
 * Chat extension button that lets the user pick a video and send it into the current conversation.
 * onClick records the target, creates the uploader once, and opens the gallery. onActivityResult
 * takes the picked VideoBean and calls uploadVideo, which uploads the video file and then its
 * cover; only after both succeed does it send a video message carrying the uploaded addresses. All
 * three steps share targetId, context and uploader, so onClick must run before any result arrives.
 */
package com.zalleren.appointment.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.ToastUtil;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.publish.view.VideoGalleryActivity;

import io.rong.imkit.RongExtension;
import io.rong.imkit.plugin.IPluginModule;

/**
 * Chat extension plugin that opens the video gallery for picking a video to send. The picked video
 * and its cover are uploaded as when publishing, and the message carries the uploaded addresses.
 */
public class VideoPluginModule implements IPluginModule {
    /**
     * Overwritten on every click, so a result goes to the conversation whose button was pressed
     * most recently.
     */
    private String targetId;
    private Context context;
    /**
     * Created lazily on the first click with the application context, then reused.
     */
    private OssUploader uploader;

    @Override
    public Drawable obtainDrawable(Context context) {
        return context.getResources().getDrawable(R.drawable.btn_msg_video);
    }

    @Override
    public String obtainTitle(Context context) {
        return "视频";
    }

    @Override
    public void onActivityResult(int i, int i1, Intent intent) {
        // Handles only request code 104 with RESULT_OK and a non-null intent; cancelled picks and
        // other request codes are ignored.
        if (i == 104 && i1 == Activity.RESULT_OK && intent != null) {
            VideoBean videoBean = intent.getParcelableExtra("video");
            if (videoBean != null) {
                uploadVideo(videoBean);
            }
        }
    }

    private void uploadVideo(final VideoBean video) {
        // The uploads run one after another: the cover upload starts only inside the video
        // upload's success callback, so a failed video upload never uploads the cover.
        uploader.upload(".mp4", 0, new OssUploader.UploadSource(video.path), new UploadListener() {
            @Override public void onSuccess(String videoUrl, PutObjectRequest request, PutObjectResult result) {
                // Each upload returns a relative path, which is prefixed with
                // ImageLoader.BASE_URL. The picked VideoBean itself is updated in place.
                video.video_url = ImageLoader.BASE_URL + videoUrl;
                uploader.upload(".jpg", 0, new OssUploader.UploadSource(video.cover), new UploadListener() {
                    @Override public void onSuccess(String path, PutObjectRequest request, PutObjectResult result) {
                        video.cover = ImageLoader.BASE_URL + path;
                        // Sends to targetId as it stands when the cover upload finishes, which may
                        // differ from its value when the video was picked.
                        RongImHelper.sendVideoMessage(video, targetId);
                    }
                });
            }
        });
    }

    /** Uploads that fail tell the user; the picked video is not sent. */
    private abstract class UploadListener implements OssUploader.UploadListener {
        /**
         * Both uploads share this handler, so a failed cover upload shows the same message as a
         * failed video upload.
         */
        @Override public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
            ToastUtil.show(context, "上传视频失败", Toast.LENGTH_LONG);
        }
    }

    @Override
    public void onClick(Fragment fragment, RongExtension rongExtension) {
        targetId = rongExtension.getTargetId();
        if (uploader == null) {
            // The application context is kept so the reused uploader and the failure toasts do not
            // hold the fragment's activity.
            context = fragment.getContext().getApplicationContext();
            uploader = new OssUploader(context);
        }
        Intent intent = new Intent(fragment.getContext(), VideoGalleryActivity.class);
        intent.putExtra("is_publish", false);
        // The picked video comes back with request code 104 and is sent to this conversation.
        fragment.startActivityForResult(intent, 104);
    }
}
