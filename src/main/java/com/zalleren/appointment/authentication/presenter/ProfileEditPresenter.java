/*
 * Runs the profile screen for login, registration and editing, chosen by the mode string. An
 * avatar comes from a camera shot at the path from getAvatarPath or from a picked image. It is
 * cropped, compressed when large and uploaded with OssUploader, then either just reported to the
 * view (login and register modes) or saved to the server at once (other modes). submitProfile
 * checks nickname, gender and, in login or register mode, that an avatar was uploaded;
 * checkNickname then asks whether the name is taken, and saveProfile writes the user and completes
 * the login. avatarUrl is shared between the upload and save paths, and each server request first
 * clears the one CompositeSubscription so only the latest is live.
 */
package com.zalleren.appointment.authentication.presenter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.caishi.astraealib.common.BusProvider;
import com.caishi.astraealib.common.ImageCompressor;
import com.caishi.astraealib.common.ImageLoader;
import com.caishi.astraealib.common.SharedPrefs;
import com.caishi.astraealib.network.HttpCallback;
import com.zalleren.appointment.R;
import com.zalleren.appointment.api.ServiceLocator;
import com.zalleren.appointment.authentication.contract.AvatarContract;
import com.zalleren.appointment.bootstrap.UserSession;
import com.zalleren.appointment.config.StoragePaths;
import com.zalleren.appointment.controller.OssUploader;
import com.zalleren.appointment.controller.RxUtils;
import com.zalleren.appointment.model.entity.Messages;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.model.entity.UserInfo;
import com.zalleren.appointment.model.event.UserLoginEvent;
import com.yalantis.ucrop.UCrop;

import rx.Subscription;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 负责编辑资料界面的逻辑处理
 */
public class ProfileEditPresenter implements AvatarContract.View2 {

    /**
     * Set to null by refresh; the upload callbacks check for that before touching it.
     */
    private AvatarContract.Presenter view;
    private final rx.subscriptions.CompositeSubscription subscriptions;
    private final Context context;
    private final OssUploader avatarUploader;
    private final String mode;//登录 注册 编辑 分别用于区别传入的模式
    /**
     * Local file the camera writes to; set by getAvatarPath and read by the request 100 branch of
     * onImagePicked.
     */
    private String photoPath;
    /**
     * URL of the last uploaded avatar; submitProfile requires it in login and register modes, and
     * saveProfile copies it into the user.
     */
    private String avatarUrl;
    private String account;//登录账号
    private String password;//登录密码
    private int loginType = 0;  //登录类型
    /**
     * Zero means saveProfile stores the user with userType 1003; setUserType overrides that.
     */
    private int userType = 0;  //用户类型

    /**
     * Leaves photoPath, avatarUrl, account and password null and loginType 0, so saveProfile never
     * copies account details and login or register mode needs a fresh upload before submitProfile
     * passes.
     */
    public ProfileEditPresenter(Context context,
                                AvatarContract.Presenter view,
                                String mode) {
        this.context = context;
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.mode = mode;
        avatarUploader = new OssUploader(context);
        view.onResult(this);
    }

    public ProfileEditPresenter(Context context,
                                AvatarContract.Presenter view,
                                String mode, String nickName, String avatarUrl) {
        // Delegates with loginType 0 and an empty account and password, which saveProfile ignores
        // because it copies them only for loginType 1003.
        this(context, view, mode, nickName, avatarUrl, 0, "", "");
    }

    public ProfileEditPresenter(Context context,
                                AvatarContract.Presenter view,
                                String mode, String nickName, String avatarUrl, int type, String account, String password) {
        this.context = context;
        this.view = view;
        subscriptions = new rx.subscriptions.CompositeSubscription();
        this.mode = mode;
        // The nickName argument is kept in photoPath, where it stays until getAvatarPath replaces
        // it.
        this.photoPath = nickName;
        this.avatarUrl = avatarUrl;
        avatarUploader = new OssUploader(context);
        this.loginType = type;
        this.account = account;
        this.password = password;
        view.onResult(this);
    }

    @Override
    public void refresh() {
        // Cancels pending requests before the view is dropped; upload callbacks that still fire
        // see the null view and return.
        subscriptions.clear();
        // The uploader is released here and again in cancelUpload.
        avatarUploader.release();
        view = null;
    }

    @Override
    public void saveUser(final UserInfo user) {
        view.showProgress(true, "请稍后...");
        // Cancels any other request on the composite, such as a running nickname check or save, so
        // only this update reports back.
        subscriptions.clear();
        Subscription s = ServiceLocator.getOtherService()
                .updateUserInfo(user)
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int error) {
                        view.showProgress(false, "");
                        if (result != null && result.data != null && result.data.result != null && result.data.result) {
                            // The session is updated with the same object that was sent, and only
                            // after the server confirms.
                            UserSession.updateUser(user);
                            view.showToastWithDuration("修改资料成功", 0);
                        } else {
                            view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 0);
                        }
                    }
                });
        subscriptions.add(s);
    }

    @Override
    public void onImagePicked(int requestCode, int resultCode, Intent intent, ContentResolver resolver) {
        // Any result other than RESULT_OK or UCrop.RESULT_ERROR, such as a cancelled pick, is
        // ignored without a message.
        if (resultCode == Activity.RESULT_OK) {
            // Request 100 crops the file at photoPath, so getAvatarPath must have run before the
            // capture for this file to exist.
            if (requestCode == 100) {
                view.cropAvatar(Uri.fromFile(new File(photoPath)));
            } else if (requestCode == 101 && intent != null) {
                // Request 101 reads a PhotoEntry from the image_list extra and crops its path.
                PhotoEntry photoEntry = intent.getParcelableExtra("image_list");
                view.cropAvatar(Uri.fromFile(new File(photoEntry.path)));
            } else if (requestCode == 102 && intent != null) {
                // Request 102 is the crop result; a null output or empty path ends here with no
                // message.
                final Uri uri = UCrop.getOutput(intent);
                if (uri != null && !TextUtils.isEmpty(uri.getPath())) {
                    String path = uri.getPath();
                    File file = new File(path);
                    // The compressor takes a list, so the single path is wrapped in one.
                    ArrayList<String> paths = new ArrayList<>();
                    paths.add(path);
                    if (file.exists()) {
                        // 500 * 1024 = 512000 bytes. Larger crops are compressed at level 3 first
                        // and AvatarFileCallback uploads the result (a failed compression shows
                        // the upload failure); smaller ones upload as they are.
                        if (file.length() > 500 * 1024) {
                            ImageCompressor.with(context)
                                    .load(paths)
                                    .setLevel(3)
                                    .asObservable()
                                    .compose(RxUtils.applyIoSchedulers())
                                    .subscribe(AvatarFileCallback.create(this),
                                            error -> view.showToastWithDuration("上传失败", 1));
                        } else {
                            uploadAvatar(new OssUploader.UploadSource(uri.getPath()));
                        }
                    } else {
                        // The crop reported a path, but no file exists there.
                        view.showToastWithDuration("裁剪失败", 0);
                    }
                }
            }
        } else if (resultCode == UCrop.RESULT_ERROR) {
            view.showToastWithDuration("裁剪失败", 0);
        }
    }

    /**
     * 上传头像
     *
     * @param source 要上传的文件
     */
    public void uploadAvatar(OssUploader.UploadSource source) {
        // This method never hides the progress it shows here; onFailure or updateAvatar does.
        view.showProgress(true, "正在上传头像...");
        avatarUploader.upload(".jpg", 0, source, new OssUploader.UploadListener() {
            @Override
            public void onSuccess(String url, PutObjectRequest request, PutObjectResult result) {
                // refresh may have run while the upload was in flight; with no view there is
                // nothing to update.
                if (view == null) {
                    return;
                }
                try {
                    updateAvatar(url);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                    // A failed clone goes through onFailure, so progress is hidden and the same
                    // upload-failure toast appears.
                    onFailure(null, null, null);
                }

            }

            @Override
            public void onFailure(PutObjectRequest result, ClientException e, ServiceException e2) {
                if (view != null) {
                    view.showProgress(false, "");
                    view.showToastWithDuration("上传失败", 1);
                }
            }
        });
    }

    private void updateAvatar(String resultUrl) throws CloneNotSupportedException {
        // Works on a clone, so the session user changes only when the edit-mode update below is
        // accepted.
        UserInfo user = (UserInfo) UserSession.getUser().clone();
        user.avatar = resultUrl;
        // Stored so submitProfile and saveProfile see the uploaded avatar.
        avatarUrl = resultUrl;
        // Login and register modes only report the raw URL; the avatar is saved later with the
        // rest of the profile by saveProfile.
        if ("登录".equals(mode) || "注册".equals(mode)) {
            view.showProgress(false, "");
            view.showToastWithDuration("上传头像成功", 0);
            view.onAvatarPath(avatarUrl);
        } else {
            subscriptions.clear();
            Subscription s = ServiceLocator.getOtherService()
                    .updateUserInfo(user)
                    .compose(RxUtils.applyIoSchedulers())
                    .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                        @Override
                        public void onResult(Messages.BOOL_OBJ result, int error) {
                            view.showProgress(false, "");
                            if (result != null && result.data != null && result.data.result != null && result.data.result) {
                                view.showToastWithDuration("修改头像成功", 0);
                                // Edit mode passes the URL through ImageLoader.buildUrl before
                                // handing it to the view, unlike the login and register branch.
                                view.onAvatarPath(ImageLoader.buildUrl(avatarUrl));
                                UserSession.updateUser(user);
                                // Posts the changed user on the bus so subscribers can refresh it.
                                BusProvider.get().post(new UserLoginEvent(user, false));
                            } else {
                                // Clearing avatarUrl keeps a rejected avatar out of a later
                                // saveProfile call.
                                avatarUrl = null;
                                view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                            }
                        }
                    });
            subscriptions.add(s);
        }
    }

    /**
     * 取得拍摄图片保存的本地地址
     *
     * @return photoPath
     */
    @Override
    public String getAvatarPath() {
        File outDir = new File(StoragePaths.cameraPath);
        //noinspection ResultOfMethodCallIgnored
        outDir.mkdirs();
        // Names the file after the current time in hex, joined straight onto cameraPath with no
        // separator added; for example, 1700000000000 ms gives cameraPath + "18bcfe56800.jpg". The
        // path is also kept for request 100 in onImagePicked.
        photoPath = String.format(Locale.ROOT, "%s%x.jpg", StoragePaths.cameraPath, System.currentTimeMillis());
        return photoPath;
    }

    /**
     * 校验资料完整性
     *
     * @param nickname 昵称
     * @param gender   性别
     */
    @Override
    public void submitProfile(String nickname, int gender) {
        if (TextUtils.isEmpty(nickname)) {
            view.showToastWithDuration("昵称不能为空", 0);
        } else if (gender == -1) {
            view.showToastWithDuration("必须选择性别", 0);
        } else if (("登录".equals(mode) || "注册".equals(mode)) && TextUtils.isEmpty(avatarUrl)) {
            view.showToastWithDuration("必须上传头像", 0);
        } else {
            // The progress text is built from the mode and stays shown through checkNickname until
            // a reply hides it.
            view.showProgress(true, "正在" + mode + "...");
            checkNickname(nickname, gender);
        }
    }

    /**
     * 取消正在进行的请求和上传
     *
     * @param dialog 对话框
     */
    @Override
    public void cancelUpload(DialogInterface dialog) {
        // Cancels both the pending server request and the OSS upload; the dialog argument is not
        // used.
        subscriptions.clear();
        avatarUploader.release();
    }

    /**
     * 设置保存资料后使用的用户类型
     *
     * @param userType 用户类型
     */
    @Override
    public void setUserType(int userType) {
        this.userType = userType;
    }

    /**
     * Sits between submitProfile and saveProfile: a true result means the nickname is taken, and
     * the flow stops with the nickname_exist message; false continues to saveProfile while
     * progress stays shown.
     */
    public void checkNickname(final String nickName, final int gender) {



        subscriptions.clear();
        HashMap<String, String> params = new HashMap<>();
        params.put("nickname", nickName);
        Subscription s = ServiceLocator.getOtherService()
                .checkNicknameExists(params)
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int error) {
                        if (result != null && result.data != null && result.data.result != null) {
                            if (result.data.result) {
                                view.showProgress(false, "");
                                view.showToastWithDuration(context.getString(R.string.nickname_exist), 1);
                            } else {
                                try {
                                    saveProfile(nickName, gender);
                                } catch (CloneNotSupportedException e) {
                                    e.printStackTrace();
                                    view.showToastWithDuration(mode + "失败", 0);
                                }
                            }
                        } else {
                            view.showProgress(false, "");
                            view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                        }
                    }
                });
        subscriptions.add(s);
    }

    private void saveProfile(String nickName, int gender) throws CloneNotSupportedException {
        // Built from a clone of the session user, so nothing in the session changes unless the
        // server accepts the update.
        final UserInfo user = (UserInfo) UserSession.getUser().clone();
        // Each field is overwritten only when a value is present: nickname when non-empty, gender
        // when above 0, avatar when an upload left avatarUrl set.
        if (!TextUtils.isEmpty(nickName)) {
            user.nickname = nickName;
        }
        if (gender > 0) {
            user.gender = gender;
        }
        if (!TextUtils.isEmpty(avatarUrl)) {
            user.avatar = avatarUrl;
        }

        // Account and password are copied only for loginType 1003; for other types the clone keeps
        // its own values.
        if (loginType == 1003) {
            user.login_type = loginType;
            user.account = account;
            user.pwd = password;
        }

        subscriptions.clear();
        Subscription s = ServiceLocator.getOtherService()
                .updateUserInfo(user)
                .compose(RxUtils.applyIoSchedulers())
                .subscribe(new HttpCallback<Messages.BOOL_OBJ>() {
                    @Override
                    public void onResult(Messages.BOOL_OBJ result, int error) {
                        view.showProgress(false, "");
                        if (result != null && result.data != null && result.data.result != null) {
                            if (result.data.result) {
                                // The user id is saved to shared preferences before the session is
                                // updated and the login completed.
                                SharedPrefs.saveUserId(context, user.user_id);

                                view.showToastWithDuration(mode + "成功", 0);
                                // userType 0 (never set) becomes 1003; any other value from
                                // setUserType is used as it is.
                                user.userType = userType == 0 ? 1003 : userType;
                                UserSession.updateUser(user);
                                UserSession.completeLogin();
                                BusProvider.get().post(new UserLoginEvent(user, false));
                                view.onProfileSaved();
                            } else {
                                // A rejected save shows the server message; progress was already
                                // hidden above.
                                view.showToastWithDuration(result.message, 0);
                            }
                        } else {
                            view.showToastWithDuration(result == null ? context.getString(R.string.server_error_msg) : result.message, 1);
                        }
                    }
                });
        subscriptions.add(s);
    }
}
