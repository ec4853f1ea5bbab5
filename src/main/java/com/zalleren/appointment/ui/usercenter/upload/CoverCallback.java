/*
 * An RxJava Action1 that takes each emitted value as a File and passes it to
 * CoverPresenter.access$6100, which uploads it as the cover.
 */
package com.zalleren.appointment.ui.usercenter.upload;

import java.io.File;

final class CoverCallback implements rx.functions.Action1 {
    private final CoverPresenter presenter;

    private CoverCallback(final CoverPresenter presenter) {
        this.presenter = presenter;
    }

    public static rx.functions.Action1 create(final CoverPresenter presenter) {
        return new CoverCallback(presenter);
    }

    @Override
    public void call(Object object) {
        CoverPresenter.access$6100(this.presenter, ((File) object));
    }
}
