/*
 * Uploads either the chosen photos or a video with its cover to OSS through OssUploader, then
 * submits a verification request. Photos go through submit: their paths are collected into
 * imagePaths, compressed by ImageCompressor, and each compressed file is uploaded by uploadImage
 * until uploadedImages matches imagePaths in size. The video chain runs reset, uploadVideo,
 * uploadCover and submitVerification in that order, and needsVideoUpload and needsCoverUpload let
 * a retry skip steps that already succeeded. The subscriptions array holds the compression stream
 * and the submit request; refresh and onDialogAction cancel both and release the uploader.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.EventBus;
import com.caishi.astraealib.common.ImageCompressor;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.VerifyBean;
import com.zalleren.appointment.model.entity.VideoBean;
import com.zalleren.appointment.model.event.ImagesEvent;
import com.zalleren.appointment.ui.usercenter.contract.PublishContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UploadPresenter implements PublishContract.Presenter {

    private final Context context;
    /**
     * Set by the constructor and attachView, and set to null by refresh; of the callbacks, only
     * the cover and image upload failure handlers check it for null before use.
     */
    PublishContract.View2 view;
    private ArrayList<PhotoEntry> photos = new ArrayList<>();
    private VideoBean video;

    /**
     * Slot 0 holds the compression stream started by submit, slot 1 the request from
     * submitVerification; each slot is unsubscribed before it is replaced, so at most one of each
     * is live.
     */
    private final rx.Subscription[] subscriptions = new rx.Subscription[2];
    final OssUploader uploader;

    /**
     * Local paths of the selected photos, filled by PathsListSetter inside submit; its size is the
     * count uploadImage waits for before reporting the batch done.
     */
    List<String> imagePaths;
    /**
     * Index passed to OssUploader for each image and incremented after each call, so three images
     * get 0, 1 and 2; reset to 0 on failure, dialog action, refresh and after verification.
     */
    int imageIndex;

    /**
     * Starts true so the first reset uploads the video; cleared only by a successful video upload
     * and raised again by a new video pick or a failed upload.
     */
    private boolean needsVideoUpload = true;

    /**
     * A successful cover upload clears this, since the cover then holds the OSS key instead of a
     * local path.
     */
    private boolean needsCoverUpload = true;

    /**
     * One ImageInfo per successfully uploaded image, in completion order; sent as images.big by
     * submitVerification and replaced outright by setImages.
     */
    ArrayList<ImageInfo> uploadedImages = new ArrayList<>();

    public UploadPresenter(Context context, PublishContract.View2 view) {

        this.context = context.getApplicationContext();
        this.view = view;
        // Runs before uploader is assigned, so an upload started from inside onResult would find
        // uploader still null.
        this.view.onResult(this);

        this.uploader = new OssUploader(this.context);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or failed picker leaves photos and video unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Request 101 returns the picked photos under image_list, and that list replaces
            // photos entirely.
            case 101:
                photos = data.getParcelableArrayListExtra("image_list");
                view.showPhotos(photos);
                break;
            // Request 104 returns a newly chosen video, so both upload flags are raised again even
            // if an earlier video was already uploaded.
            case 104:
                video = data.getParcelableExtra("video");
                needsVideoUpload = true;
                needsCoverUpload = true;
                view.showCover(video.path);
                break;
        }
    }

    @Override
    public void reset() {
        view.showProgress(true, "上传中...");
        // Resumes at the first unfinished step: if the video succeeded but the cover failed,
        // needsVideoUpload is false and needsCoverUpload true, so only the cover is uploaded
        // before submitting.
        if (needsVideoUpload) {
            uploadVideo();
        } else if (needsCoverUpload) {
            uploadCover();
        } else {
            submitVerification();
        }
    }

    /**
     * Uploads the local cover image as .jpg with index 0; success chains straight into
     * submitVerification, while failure leaves needsCoverUpload set so the next reset retries only
     * this step.
     */
    private void uploadCover() {
        uploader.upload(
                ".jpg",
                0,
                new OssUploader.UploadSource(video.cover),
                new OssUploader.UploadListener() {
                    @Override
                    public void onSuccess(String ossKey, PutObjectRequest request, PutObjectResult result) {
                        needsCoverUpload = false;
                        video.cover = ossKey;
                        submitVerification();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientException, ServiceException serviceException)
                    {
                        if (view != null) {
                            view.showProgress(false, "");
                            view.showToast("上传视频封面失败");
                        }
                    }
                });
    }

    @Override
    public void submit() {
        view.showProgress(true, "上传中...");

        // No scheduler is applied here, so this runs synchronously and imagePaths is already set
        // when the compression below reads it; for example, three PhotoEntry items become a
        // three-element list of their paths.
        rx.Observable
                .from(photos)
                .map(PhotoPathFunc.getInstance())
                .toList()
                .subscribe(PathsListSetter.bind(UploadPresenter.this),
                   ErrorPrinter.getInstance());

        // Cancels any compression still running from an earlier submit before starting a new one.
        RxUtils.unsubscribe(subscriptions[0]);
        // Each compressed File goes to uploadImage through UploadVideoAction, and a stream error
        // goes to onUploadError.
        subscriptions[0] = ImageCompressor.with(context)
                .load(imagePaths)
                .level(3)
                .asObservable()
                .compose(RxUtils.applySchedulers())
                .subscribe(
                        UploadVideoAction.bind(UploadPresenter.this),
                        UploadErrorAction.bind(UploadPresenter.this));
    }

    /**
     * Uploads one compressed image using the current imageIndex, then increments it; completion is
     * detected by counting successes against imagePaths, so a batch of three reports done on the
     * third success, whatever the order.
     */
    void uploadImage(File file) {
        final String imagePath = file.getAbsolutePath();
        // Keeps the dot, so /x/a.jpg gives .jpg; a path with no dot makes lastIndexOf return -1
        // and substring throw.
        final String imageExt = imagePath.substring(imagePath.lastIndexOf("."));
        uploader.upload(imageExt,
                imageIndex++,
                new OssUploader.UploadSource(imagePath),
                new OssUploader.UploadListener() {
                    @Override
                    public void onSuccess(String objectKey, PutObjectRequest request,
                                  PutObjectResult result)
                    {
                        // Reads width and height from the local file before it is deleted below.
                        int[] imagesSize = ImageCompressor.getImageSize(file.getAbsolutePath());

                        ImageInfo imageInfo = new ImageInfo(imagesSize[0], imagesSize[1], objectKey);
                        uploadedImages.add(imageInfo);
                        if (uploadedImages.size() == imagePaths.size()) {
                            view.showProgress(false, "");
                            view.onPublishReset();
                        }
                        // The compressed file is removed after its upload, whether it succeeded or
                        // failed.
                        file.delete();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException)
                    {
                        if (view != null) {
                            view.showProgress(false, "");
                            view.showToast("上传图片失败");
                        }
                        // One failed image stops the remaining compression and discards the
                        // ImageInfo already collected, so a retry restarts the batch at index 0.
                        RxUtils.unsubscribe(subscriptions[0]);
                        imageIndex = 0;
                        uploadedImages.clear();
                        file.delete();
                    }
                });
    }

    /**
     * Error path of the compression stream; it resets the same counters as an image upload
     * failure, but leaves subscriptions[0] alone because that stream has already ended with this
     * error.
     */
    void onUploadError(Throwable throwable) {
        view.showProgress(false, "");
        view.showToast("上传图片失败");
        imageIndex = 0;
        uploadedImages.clear();
    }

    @Override
    public ArrayList<ImageInfo> getImages() {
        // Returns the live list, not a copy, so callers see later additions and clears.
        return uploadedImages;
    }

    @Override
    public void setImages(ArrayList<ImageInfo> imageInfos) {
        // The completion check in uploadImage then counts against this new list.
        uploadedImages = imageInfos;
    }

    /**
     * First step of the video chain: uploads video.path as .mp4 with index 0, stores
     * ImageLoader.BASE_URL plus the returned key as video_url, then moves on to the cover.
     */
    private void uploadVideo() {
        uploader.upload(".mp4",
                0,
                new OssUploader.UploadSource(video.path),
                new OssUploader.UploadListener() {
                    @Override
                    public void onSuccess(String ossKey, PutObjectRequest request,
                                  PutObjectResult result)
                    {
                        needsVideoUpload = false;
                        video.video_url = ImageLoader.BASE_URL + ossKey;
                        uploadCover();
                    }

                    @Override
                    public void onFailure(PutObjectRequest request,
                                  ClientException clientException,
                                  ServiceException serviceException)
                    {
                        // Keeps the flag raised so the next reset starts again from the video.
                        needsVideoUpload = true;
                        view.showProgress(false, "");
                        view.showToast("上传视频失败");
                    }
                });
    }

    @Override
    public void onDialogAction(DialogInterface dialog) {
        // Cancels all work in flight and releases the uploader but, unlike refresh, keeps the view
        // attached.
        imageIndex = 0;
        uploadedImages.clear();
        uploader.release();
        RxUtils.unsubscribeAll(subscriptions);
    }

    private void submitVerification() {
        VerifyBean verifyBean = new VerifyBean();
        // Both fields come from the current UserSession user at submit time.
        verifyBean.user_id = UserSession.getUser().user_id;
        verifyBean.nickname = UserSession.getUser().nickname;

        ImageBean imageBean = new ImageBean();
        // imageBean.big refers to the same list object as uploadedImages.
        imageBean.big = uploadedImages;
        verifyBean.images = imageBean;
        verifyBean.video = video;

        // Drops any earlier submission that is still waiting for a response.
        RxUtils.unsubscribe(subscriptions[1]);
        subscriptions[1] = ServiceLocator.getOtherService()
                .submitFreedomAuth(verifyBean)
                .compose(RxUtils.applyHttpSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ response, int code) {
                        view.showProgress(false, "");
                        if (response != null && response.data != null) {
                            // result is boxed, and the null check guards the unboxing cast.
                            if (response.data.result != null && (boolean)response.data.result) {
                                view.showToast("提交审核成功");
                                // The event is posted on the default EventBus only when the
                                // submission is accepted.
                                ImagesEvent imagesEvent = new ImagesEvent(4);
                                EventBus.getDefault().post(imagesEvent);
                            } else {
                                view.showToast("提交审核失败");
                            }
                        } else {
                            // A missing response or data is reported with the generic server error
                            // string.
                            view.showToast(context.getString(R.string.server_error_msg));
                        }
                        // Runs whatever the outcome. needsVideoUpload stays false afterwards, so a
                        // later reset() does not upload the video again.
                        imageIndex = 0;
                        uploadedImages.clear();
                    }
                });
    }

    @Override
    public ArrayList<PhotoEntry> getPhotos() {
        return photos;
    }

    @Override
    public VideoBean getVideo() {
        return video;
    }

    @Override
    public void setPhotos(ArrayList<PhotoEntry> photoEntries) {
        // Replaces photos as given; submit later iterates whatever list is set here.
        photos = photoEntries;
    }

    @Override
    public void setVideo(VideoBean videoBean) {
        video = videoBean;
    }

    @Override
    public void attachView(PublishContract.View2 view) {
        this.view = view;
    }

    @Override
    public void refresh() {
        // Full teardown: clears image state, releases the uploader, cancels both subscriptions and
        // detaches the view, so attachView must run before any method that dereferences view.
        imageIndex = 0;
        uploadedImages.clear();
        uploader.release();
        RxUtils.unsubscribeAll(subscriptions);
        view = null;
    }
}
