/*
 * Hands the finished album list to the gallery presenter's view. It is the album stream's success
 * handler and runs after observeOn, on the main thread.
 */
package com.zalleren.appointment.ui.publish.presenter;

import com.zalleren.appointment.model.entity.AlbumEntry;

import java.util.ArrayList;

import rx.functions.Action1;

final class ShowAlbumsAction implements Action1 {

    private final GalleryPresenter presenter;

    private ShowAlbumsAction(GalleryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(GalleryPresenter presenter) {
        return new ShowAlbumsAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.view.showAlbums((ArrayList<AlbumEntry>) o);
    }
}
