/*
 * Sets a new profile cover. Results reach onActivityResult under three request codes: 100 shows
 * the file at photoPath, 101 shows a picked PhotoEntry, and 102 takes the crop output. That output
 * is uploaded through OssUploader, after compression first when it exceeds 500 KB. A successful
 * upload saves the returned URL as the banner on a clone of the session user. Only when the server
 * confirms is the session user replaced and the view told. refresh cancels the save request,
 * releases the uploader and drops the view.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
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
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.ui.usercenter.contract.CoverContract;
import com.yalantis.ucrop.UCrop;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

public class CoverPresenter implements CoverContract.Presenter {
    /**
     * A single slot holding the profile-update request, so a new save cancels the previous one.
     */
    private final rx.Subscription[] uploadTasks;
    private CoverContract.View2 view;
    private final Context context;
    /**
     * Path of the image file expected for request 100. It is set by the constructor or
     * createImagePath and read when that result arrives.
     */
    private String photoPath;
    private final OssUploader uploader;
    /**
     * URL of the upload being saved. It is cleared if the server rejects the save.
     */
    private String bannerUrl;

    public CoverPresenter(Context context, CoverContract.View2 view, String photoPath) {
        this.context = context;
        this.view = view;
        this.photoPath = photoPath;
        this.uploader = new OssUploader(context);
        this.uploadTasks = new rx.Subscription[1];

        // The view gets the presenter only after every field is set.
        view.attachPresenter(this);
    }

    @Override
    public String createImagePath() {
        // The result of mkdirs is not checked. The file name is the current millisecond time in
        // lowercase hex, so a time of 255 gives ff.jpg. cameraPath is joined without a slash, so
        // it must end with a separator.
        new File(StoragePaths.cameraPath).mkdirs();
        this.photoPath = String.format(Locale.ROOT, "%s%x.jpg", StoragePaths.cameraPath, System.currentTimeMillis());
        return this.photoPath;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 100 needs RESULT_OK, while 101 and 102 only need non-null data. Any other case
        // falls through to the RESULT_ERROR check.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            view.showCroppedImage(Uri.fromFile(new File(this.photoPath)));
        } else if (requestCode == 101 && data != null) {
            // The result must carry a PhotoEntry under image_list, or info is null.
            PhotoEntry info = data.getParcelableExtra("image_list");
            view.showCroppedImage(Uri.fromFile(new File(info.path)));
        } else if (requestCode == 102 && data != null) {
            // A null output Uri or an empty path ends the method with no message.
            Uri resultUri = UCrop.getOutput(data);

            if (resultUri != null && !TextUtils.isEmpty(resultUri.getPath())) {
                String croppedPath = resultUri.getPath();

                File cover = new File(croppedPath);

                ArrayList<String> paths = new ArrayList<>();
                paths.add(croppedPath);
                // A cropped file that is not on disk is reported as a crop failure.
                if (cover.exists()) {
                    // Files above 500 * 1024 = 512000 bytes are compressed at level 3 first. The
                    // compressed file reaches uploadCover through CoverCallback; a failed
                    // compression shows the upload failure.
                    if (cover.length() > 500 * 1024) {
                        ImageCompressor.with(context)
                                .load(paths)
                                .setLevel(3)
                                .asObservable()
                                .compose(RxUtils.ioToMain())
                                .subscribe(CoverCallback.create(this),
                                        error -> view.showToastWithDuration("上传失败", Toast.LENGTH_LONG));
                    } else {
                        // Files of 500 KB or less are uploaded directly from the crop output path.
                        uploadCover(new OssUploader.UploadSource(resultUri.getPath()));
                    }
                } else {
                    view.showToastWithDuration("裁剪失败", Toast.LENGTH_SHORT);
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            // Any other result whose resultCode is UCrop.RESULT_ERROR shows the crop failure. All
            // remaining results are ignored.
            view.showToastWithDuration("裁剪失败", Toast.LENGTH_SHORT);
        }
    }

    /**
     * Entry point for CoverCallback, which wraps the compressed file's absolute path as the upload
     * source.
     */
    static void access$6100(CoverPresenter presenter, File file) {
        presenter.uploadCover(new OssUploader.UploadSource(file.getAbsolutePath()));
    }

    private void uploadCover(OssUploader.UploadSource source) {
        // Progress stays visible until saveBanner's response or an upload failure hides it.
        this.view.showProgress(true, "正在上传封面...");
        this.uploader.upload(".jpg", 0, source, new OssUploader.UploadListener() {

            @Override
            public void onSuccess(String uri, PutObjectRequest putObjectRequest, PutObjectResult putObjectResult) {
                // If the user clone throws, the error goes to onFailure with null arguments, so
                // the failure toast still appears.
                try {
                    saveBanner(uri);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    onFailure(null, null, null);
                }
            }

            @Override
            public void onFailure(PutObjectRequest putObjectRequest, ClientException clientException, ServiceException serviceException) {
                // The view is checked because refresh may already have set it to null.
                if (CoverPresenter.this.view != null) {
                    CoverPresenter.this.view.showProgress(false, "");
                    CoverPresenter.this.view.showToastWithDuration("上传失败", Toast.LENGTH_LONG);
                }
            }
        });
    }

    private void saveBanner(String url) throws CloneNotSupportedException {
        // A clone is edited so that the session user keeps its old banner until the server accepts
        // the change.
        final UserInfo user = ((UserInfo) UserSession.getUser().clone());
        user.banner = url;
        this.bannerUrl = url;
        // Cancels an earlier save that is still waiting.
        RxUtils.unsubscribe(this.uploadTasks[0]);
        this.uploadTasks[0] = ServiceLocator.getOtherService().updateUserInfo(user).compose(RxUtils.ioToMain())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResponse(Messages.BOOL_OBJ boolObj, int i) {
                        CoverPresenter.this.view.showProgress(false, "");
                        // Anything short of data.result being true is a failure. The stored URL is
                        // cleared, and the server message is shown, or server_error_msg when the
                        // body is null.
                        if (boolObj == null || boolObj.data == null || boolObj.data.result == null || !boolObj.data.result) {
                            CoverPresenter.this.bannerUrl = null;
                            CoverPresenter.this.view.showToastWithDuration(boolObj == null ? CoverPresenter.this.context.getString
                                            (R.string.server_error_msg) : boolObj.message,
                                    Toast.LENGTH_LONG);
                        } else {
                            CoverPresenter.this.view.showToastWithDuration("修改封面成功", Toast.LENGTH_SHORT);
                            // The session user is replaced only after the view has been given the
                            // new URL.
                            CoverPresenter.this.view.onCoverSaved(CoverPresenter.this.bannerUrl);
                            //更新本地个人信息
                            UserSession.updateUser(user);
                        }
                    }
                });
    }

    @Override
    public void refresh() {
        // Cancels the pending save, frees the uploader and drops the view. An upload already under
        // way can still call back afterwards.
        RxUtils.unsubscribe(this.uploadTasks);
        this.uploader.release();
        this.view = null;
    }
}
