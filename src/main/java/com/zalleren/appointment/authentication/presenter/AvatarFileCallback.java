/*
 * Adapts the image compressor's Rx callback to the presenter: each emitted item is cast to a File,
 * and its absolute path goes to ProfileEditPresenter.uploadAvatar as an upload source.
 */
package com.zalleren.appointment.authentication.presenter;

import com.zalleren.appointment.controller.OssUploader;

import java.io.File;

final class AvatarFileCallback implements rx.functions.Action1 {

    private final ProfileEditPresenter presenter;

    private AvatarFileCallback(ProfileEditPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(ProfileEditPresenter presenter) {
        return new AvatarFileCallback(presenter);
    }

    @Override
    public void call(Object file) {
        presenter.uploadAvatar(new OssUploader.UploadSource(((File) file).getAbsolutePath()));
    }

}
