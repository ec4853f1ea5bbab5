/*
 * A shared stateless function that maps each PhotoEntry to its file path. The publish presenter
 * uses it to build the list of images to compress.
 */
package com.zalleren.appointment.ui.publish.presenter;

import com.zalleren.appointment.model.entity.PhotoEntry;

import rx.functions.Func1;

final class PhotoPathMapper implements Func1 {
    private static final PhotoPathMapper instance = new PhotoPathMapper();

    private PhotoPathMapper() {
    }

    public static Func1 getInstance() {
        return instance;
    }

    @Override
    public Object call(Object entry) {
        return ((PhotoEntry) entry).path;
    }
}
