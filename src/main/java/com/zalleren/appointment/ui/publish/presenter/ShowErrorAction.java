/*
 * The album stream's error handler. It ignores the throwable and shows a long failure toast on the
 * gallery presenter's view, on the main thread.
 */
package com.zalleren.appointment.ui.publish.presenter;

import android.widget.Toast;

import rx.functions.Action1;

final class ShowErrorAction implements Action1 {

    private final GalleryPresenter presenter;

    private ShowErrorAction(GalleryPresenter presenter) {
        this.presenter = presenter;
    }

    public static Action1 create(GalleryPresenter presenter) {
        return new ShowErrorAction(presenter);
    }

    @Override
    public void call(Object o) {
        presenter.view.showToastWithDuration("加载相册失败", Toast.LENGTH_LONG);
    }
}
