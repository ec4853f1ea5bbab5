/*
 * Wraps GalleryPresenter.markChecked as the album stream's doOnNext action. Selected photos are
 * therefore flagged on the IO thread, before the albums move to the main thread.
 */
package com.zalleren.appointment.ui.publish.presenter;

import com.zalleren.appointment.model.entity.AlbumEntry;

import java.util.List;

import rx.functions.Action1;

final class MarkCheckedAction implements Action1 {

    private final GalleryPresenter presenter;

    private MarkCheckedAction(GalleryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(GalleryPresenter presenter) {
        return new MarkCheckedAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.markChecked((List<AlbumEntry>) o);
    }
}
