/*
 * Publishes a video moment in three chained steps: publish uploads the video file through
 * OssUploader, that upload's success callback uploads the cover image, and the cover's success
 * callback posts a MomentInfo to the server. needVideoUpload records whether the video step still
 * has to run, so a retry after a cover failure goes straight to the cover upload. The constructor
 * registers the presenter with the view, and refresh releases the uploader, cancels requests and
 * drops the view. Until showVideo supplies a video, publish only shows a toast.
 */
package com.zalleren.appointment.ui.publish.presenter;

import android.content.Context;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.ui.publish.contract.VideoContract;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.RxUtils;

import rx.Subscription;

public class VideoPublishPresenter implements VideoContract.VideoPresenter {
    private VideoContract.VideoView view;
    private final Context context;
    private final OssUploader uploader;
    /**
     * Slot 0 holds the post request. It is cancelled before each new post, and refresh cancels
     * every slot.
     */
    private final Subscription[] subscriptions;
    /**
     * True until the video file has been uploaded; showVideo and a failed video upload set it back
     * so the next publish starts from the video again.
     */
    private boolean needVideoUpload;
    private VideoBean video;

    public VideoPublishPresenter(VideoContract.VideoView view) {
        this.view = view;
        context = view.getContext();
        uploader = new OssUploader(context);
        subscriptions = new Subscription[2];
        needVideoUpload = true;
        // Hands this presenter back to the view, which is how the view gets its presenter
        // reference.
        view.onResult(this);
    }

    /**
     * The loading indicator switched on here is switched off only by an upload failure or by the
     * server reply in publishMoment.
     */
    @Override public void publish(final String content) {
        if (video == null) {
            view.showToastWithDuration("请选择视频", Toast.LENGTH_SHORT);
        } else {
            view.setLoading(true, "视频上传中...", false);
            if (needVideoUpload) {
                uploadVideo(content);
            } else {
                uploadCover(content);
            }
        }
    }

    private void uploadCover(final String content) {
        // Uploads the local cover file; on success video.cover is overwritten with the path
        // returned by the uploader, so the posted VideoBean carries the uploaded path rather than
        // the local one.
        uploader.upload(".jpg", 0, new OssUploader.UploadSource(video.cover),
                new OssUploader.UploadListener() {
                    @Override public void onSuccess(String path, PutObjectRequest request, PutObjectResult result) {
                        video.cover = path;
                        publishMoment(content);
                    }

                    @Override public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        // The view is null after refresh, so a callback arriving later skips the
                        // UI update.
                        if (view != null) {
                            view.setLoading(false, "", false);
                            view.showToastWithDuration("上传视频失败", Toast.LENGTH_LONG);
                        }
                    }
                });
    }

    private void uploadVideo(final String content) {
        uploader.upload(".mp4", 0, new OssUploader.UploadSource(video.path),
                new OssUploader.UploadListener() {
                    @Override public void onSuccess(String videoUrl, PutObjectRequest request, PutObjectResult result) {
                        // Cleared before the cover upload so that, if the cover then fails, the
                        // next publish reuses the video already uploaded.
                        needVideoUpload = false;
                        // Unlike the cover, the video URL is stored with ImageLoader.BASE_URL in
                        // front; a returned path "v.mp4" becomes BASE_URL + "v.mp4".
                        video.video_url = ImageLoader.BASE_URL + videoUrl;
                        uploadCover(content);
                    }

                    @Override public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException) {
                        if (view != null) {
                            view.setLoading(false, "", false);
                            view.showToastWithDuration("上传视频失败", Toast.LENGTH_LONG);
                        }
                        // Forces the next publish to upload the video again.
                        needVideoUpload = true;
                    }
                });
    }

    private void publishMoment(String content) {
        MomentInfo info = new MomentInfo();
        info.content = content;
        info.user_id = UserSession.getUser().user_id;
        info.status = 1;
        info.video = video;
        // Cancels an earlier post still in flight so only the newest request's callback updates
        // the view.
        RxUtils.unsubscribe(subscriptions[0]);
        subscriptions[0] = ServiceLocator.getOtherService()
                .publishMoment(info)
                .compose(RxUtils.ionSingle())
                .subscribe(new
                        HttpCallback<Messages.BOOL_OBJ>() {
                            @Override
                            public void onResult(Messages.BOOL_OBJ result, int code) {
                                view.setLoading(false, "", false);
                                if (result != null && result.data != null) {
                                    // data.result is an untyped object; only a non-null Boolean
                                    // true counts as success, which also clears the preview, and
                                    // any other value shows the server's message.
                                    if (result.data.result != null && (Boolean) result.data.result) {
                                        view.showToastWithDuration("发布成功", Toast.LENGTH_SHORT);
                                        view.clearPreview();
                                    } else {
                                        view.showToastWithDuration(result.message, Toast.LENGTH_LONG);
                                    }
                                } else {
                                    // A null reply or null data falls back to the generic server
                                    // error string.
                                    view.showToastWithDuration(context.getString(R.string.server_error_msg), Toast.LENGTH_LONG);
                                }
                            }
                        });
    }

    @Override public void refresh() {
        // Call this last: it releases the uploader, cancels both subscription slots and nulls the
        // view.
        uploader.release();
        for (Subscription s : subscriptions) {
            RxUtils.unsubscribe(s);
        }
        view = null;
    }

    /**
     * Stores the video and marks it for upload. Nothing is uploaded until publish runs.
     */
    @Override public void showVideo(VideoBean video) {
        this.video = video;
        needVideoUpload = true;
    }
}
