/*
 * Publishes a moment in stages. The selected photos are compressed, and each compressed file is
 * uploaded through OssUploader. Once every image has succeeded, the optional recording is
 * uploaded, and then the moment is posted with the image URLs, audio, text and upload mode.
 * Attempt state in uploaded and uploadCount is reset on image failure, on a server response and on
 * cancel. If only the audio fails, the image results are kept and the next publish retries just
 * the audio. subscriptions holds the compression stream at index 0 and the publish request at
 * index 1.
 */
package com.zalleren.appointment.ui.publish.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.ImageCompressor;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.AudioBean;
import com.zalleren.appointment.model.entity.ImageBean;
import com.zalleren.appointment.model.entity.ImageInfo;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.MomentInfo;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.publish.contract.MomentContract;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscription;

public class MomentPublishPresenter implements MomentContract.MomentPresenter {
    private static final int REQUEST_PICK_PHOTO = 101;

    private final Context context;
    /**
     * Holds remote image info in the order upload successes arrive; once its size equals
     * imagePaths.size(), the audio step starts.
     */
    List<ImageInfo> uploaded = new ArrayList<>();
    private final Subscription[] subscriptions;
    private int status;
    MomentContract.MomentView view;
    List<String> imagePaths;
    /**
     * The index handed to the uploader for the next image; it is incremented per upload and reset
     * to 0 on image failure, cancel and server response.
     */
    int uploadCount;
    final OssUploader uploader;
    private ArrayList<PhotoEntry> selectedPhotos = new ArrayList<>();
    /**
     * Set when the audio upload failed; publish then skips straight to uploading the audio.
     */
    private boolean audioFailed;

    public MomentPublishPresenter(Context context, MomentContract.MomentView view) {
        this.view = view;
        this.context = context;
        uploader = new OssUploader(context);
        this.view.onResult(this);
        subscriptions = new Subscription[2];
    }

    @Override
    public void refresh() {
        // Detaches the view, releases the uploader and cancels both compression and the publish
        // request.
        view = null;
        uploader.release();
        for (Subscription subscription : subscriptions) {
            RxUtils.unsubscribe(subscription);
        }
    }

    @Override
    public ArrayList<PhotoEntry> getPhotos() {
        return selectedPhotos;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            // The picker's list replaces the old selection entirely rather than being merged into
            // it.
            selectedPhotos = data.getParcelableArrayListExtra("image_list");
            view.showPhotos(selectedPhotos);
        }
    }

    @Override
    public void publish(String input) {
        if (selectedPhotos.size() == 0) {//必须有图
            view.showToastWithDuration(context.getString(R.string.must_upload_pic), Toast.LENGTH_LONG);
        } else {
            // The mode is captured now, so postMoment uses the value from when publishing began.
            status = view.getUploadMode();
            view.showProgress(true, "正在上传...");
            // A retry after an audio failure reuses the image URLs already in uploaded and skips
            // compression.
            if (audioFailed) {
                uploadAudio(input);
                return;
            }
            //compress images
            Observable.from(selectedPhotos)
                    .map(PhotoPathMapper.getInstance())
                    .toList()
                    .subscribe(ImagePathsAction.create(this), ErrorPrintAction.getInstance());
            // The path mapping above runs with no scheduler, so ImagePathsAction has already
            // filled imagePaths by this line, before the compressor loads it.
            RxUtils.unsubscribe(subscriptions[0]);
            // Earlier compression was cancelled just before this. Each compressed result goes to
            // SaveFileAction with the input text, and failures go to ErrorAction.
            subscriptions[0] = ImageCompressor.from(context)
                    .load(imagePaths)
                    .setMode(3)
                    .asObservable()
                    .compose(RxUtils.applySchedulers())
                    .subscribe(SaveFileAction.create(this, input), ErrorAction.create(this));
        }
    }

    /**
     * Uploads one file under the next index and keeps its extension. For "/cache/a.jpg" the suffix
     * is ".jpg", and the third call in an attempt gets index 2.
     */
    void uploadImage(final String input, final File image) {
        String path = image.getAbsolutePath();
        String suffix = path.substring(path.lastIndexOf("."));
        uploader.upload(suffix, uploadCount++, new OssUploader.UploadSource(path), new OssUploader.UploadListener() {
            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                if (view != null) {
                    view.showProgress(false, "");
                    view.showToastWithDuration("上传图片失败", Toast.LENGTH_LONG);
                }
                // A single failed image ends the attempt: compression stops and the counters
                // reset, so the next publish starts over.
                RxUtils.unsubscribe(subscriptions[0]);
                uploadCount = 0;
                uploaded.clear();
                // only compressed copies in the cache directory are removed
                if (image.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/")) {
                    image.delete();
                }
            }

            @Override
            public void onSuccess(String url, PutObjectRequest request, PutObjectResult result) {
                // The dimensions are read from the local file before the file is deleted below.
                int[] size = ImageCompressor.getImageSize(image.getAbsolutePath());
                uploaded.add(new ImageInfo(size[0], size[1], url));
                // With three selected photos, the audio step starts on the third success,
                // whichever image finishes last.
                if (uploaded.size() == imagePaths.size()) {
                    uploadAudio(input);
                }
                if (image.getAbsolutePath().contains("com.yueke.astraea/cache/luban_disk_cache/")) {
                    image.delete();
                }
            }
        });
    }

    void onCompressFailed(Throwable throwable) {
        view.showProgress(false, "");
        view.showToastWithDuration("上传图片失败", Toast.LENGTH_LONG);
        uploadCount = 0;
        uploaded.clear();
    }

    /**
     * Uploads the recording if one exists on disk and then posts the moment; without a usable
     * recording, the moment is posted with no audio.
     */
    private void uploadAudio(final String input) {
        final AudioBean audio = view.getAudio();
        if (audio == null || TextUtils.isEmpty(audio.audio_url)
                || !new File(audio.audio_url).exists()) {
            postMoment(input, null);
            return;
        }
        final File audioFile = new File(audio.audio_url);
        uploader.upload(".mp3", 0,
                new OssUploader.UploadSource(audio.audio_url), new OssUploader.UploadListener() {
                    @Override
                    public void onSuccess(String s, PutObjectRequest request, PutObjectResult result) {
                        audioFailed = false;
                        // Moves the recording to a local path under StoragePaths.appPath that
                        // mirrors the returned key: for "voice/u1/x.mp3" it becomes
                        // appPath/voice/u1/x.mp3. audio_url is then switched to the key.
                        File cache = new File(StoragePaths.appPath,
                                s.substring(0, s.lastIndexOf("/")));
                        cache.mkdirs();
                        File dest = new File(cache, s.substring(s.lastIndexOf("/") + 1));
                        audioFile.renameTo(dest);
                        audioFile.delete();
                        audio.audio_url = s;
                        postMoment(input, audio);
                    }

                    @Override
                    public void onFailure(PutObjectRequest request, ClientException clientExcepion,
                                          ServiceException serviceException) {
                        if (view != null) {
                            view.showProgress(false, "");
                            view.showToastWithDuration("上传录音失败", Toast.LENGTH_LONG);
                        }
                        // uploaded and uploadCount are left as they are, so a retry reuses the
                        // images that were already uploaded.
                        audioFailed = true;
                    }
                });

    }

    /**
     * Builds the MomentInfo from the uploaded images, audio, text, user id and mode, and sends it
     * after cancelling any earlier publish request.
     */
    private void postMoment(String input, AudioBean audio) {
        MomentInfo moment = new MomentInfo();
        ImageBean imageBean = new ImageBean();
        imageBean.big = uploaded;
        moment.images = imageBean;
        moment.audio = audio;
        moment.content = input;
        moment.user_id = UserSession.getUser().user_id;
        // In mode 2 the price is 10 per uploaded image, so three images give 30.
        if (status == 2) {
            moment.price = uploaded.size() * 10;
        }
        moment.status = status;
        RxUtils.unsubscribe(subscriptions[1]);
        subscriptions[1] = ServiceLocator.getOtherService().publishMoment(moment)
                .compose(RxUtils.applyApiSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ object, int code) {
                        view.showProgress(false, "");
                        if (object != null && object.data != null) {
                            // Success requires data.result to be true; a false result shows the
                            // server's message instead.
                            if (object.data.result != null && (Boolean) object.data.result) {
                                UserSession.getUser().moments++;
                                view.showToastWithDuration(UserSession.getUser().role_id > 0 ?
                                        "发布成功" : "发布成功！未认证用户请到个人主页查看", Toast.LENGTH_SHORT);
                                view.clearInput();
                            } else {
                                view.showToastWithDuration(object.message, Toast.LENGTH_LONG);
                            }
                        } else {
                            view.showToastWithDuration(context.getString(R.string.server_error_msg),
                                    Toast.LENGTH_LONG);
                        }
                        // The counters reset after every response, whatever its outcome, ready for
                        // the next publish.
                        uploadCount = 0;
                        uploaded.clear();
                    }
                });

    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        // Cancels compression and the publish request, then clears all attempt state, including
        // audioFailed, so the next publish redoes the images.
        for (Subscription subscription : subscriptions) {
            RxUtils.unsubscribe(subscription);
        }
        RxUtils.unsubscribe(subscriptions[0]);
        uploadCount = 0;
        uploaded.clear();
        audioFailed = false;
        uploader.release();
    }

}
