/*
 * Receives the photo path list built in publish and stores it in the presenter's imagePaths. The
 * compressor load and the upload completion check then read that field.
 */
package com.zalleren.appointment.ui.publish.presenter;

import java.util.List;

import rx.functions.Action1;

final class ImagePathsAction implements Action1 {

    private final MomentPublishPresenter presenter;

    private ImagePathsAction(MomentPublishPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(MomentPublishPresenter presenter) {
        return new ImagePathsAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.imagePaths = (List<String>) o;

    }
}
