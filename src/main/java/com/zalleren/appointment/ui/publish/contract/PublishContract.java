/*
 * Declares the photo picker's presenter and view. The presenter loads albums on start, handles the
 * camera result and hands out the file a new capture should be written to. The view shows the
 * albums, owns the selected-photo list that the presenter reads and appends to, and is told when a
 * photo has been taken.
 */
package com.zalleren.appointment.ui.publish.contract;

import android.content.Intent;

import com.zalleren.appointment.model.entity.AlbumEntry;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.base.Callback;
import com.zalleren.appointment.ui.base.Refreshable;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public interface PublishContract {
    interface PickerPresenter extends Refreshable {

        void start();

        void onActivityResult(int requestCode, int resultCode, Intent data);

        File getPhotoFile();

    }

    interface PickerView extends Callback<PickerPresenter> {

        void showAlbums(List<AlbumEntry> albums);

        void showToastWithDuration(String message, int duration);

        ArrayList<PhotoEntry> getSelectedPhotos();

        void onPhotoSelected(PhotoEntry photo);
    }
}
