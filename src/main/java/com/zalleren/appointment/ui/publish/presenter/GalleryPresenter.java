/*
 * Reads the device's images from MediaStore on an IO thread and groups them into an all-photos
 * album followed by one album per bucket. Photos already in the view's selection are flagged, and
 * the list is delivered to the view on the main thread. The camera result is handled too: the
 * captured file is registered with the media store and added to the view's selection. Queries run
 * under a CompositeSubscription, so a new load or refresh cancels the previous one.
 */
package com.zalleren.appointment.ui.publish.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Images.ImageColumns;
import android.text.TextUtils;
import android.util.SparseArray;

import com.caishi.astraealib.common.FileHelper;
import com.zalleren.appointment.R;
import com.zalleren.appointment.model.entity.AlbumEntry;
import com.zalleren.appointment.model.entity.PhotoEntry;
import com.zalleren.appointment.ui.publish.contract.PublishContract;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class GalleryPresenter implements PublishContract.PickerPresenter {

    private static final int REQUEST_TAKE_A_PHOTO = 10001;

    /**
     * These are the columns read for each image; DATE_TAKEN also orders the query newest first.
     */
    private static final String[] PROJECTION = {
            ImageColumns._ID,
            ImageColumns.BUCKET_ID,
            ImageColumns.BUCKET_DISPLAY_NAME,
            ImageColumns.DATA,
            ImageColumns.DATE_TAKEN};

    /**
     * Package-private so ShowAlbumsAction and ShowErrorAction can reach it; refresh sets it to
     * null.
     */
    PublishContract.PickerView view;
    private final Context context;
    /**
     * When false, a new camera photo replaces the existing selection instead of joining it.
     */
    private final boolean multiSelect;
    private final CompositeSubscription disposables;
    /**
     * The file for the camera capture, replaced by each getPhotoFile call.
     */
    private File photoFile;

    public GalleryPresenter(Context context, PublishContract.PickerView view, File photoFile, boolean multiSelect) {
        this.context = context;
        this.view = view;
        this.disposables = new CompositeSubscription();
        this.photoFile = photoFile;
        this.multiSelect = multiSelect;
        view.onResult(this);
    }

    @Override
    public void start() {
        loadAlbums();
    }

    @Override
    public void refresh() {
        disposables.clear();
        view = null;
    }

    public void loadAlbums() {
        // Cancels any earlier query, so only the latest load delivers albums.
        disposables.clear();
        Observable<ArrayList<AlbumEntry>> observable = Observable.create(new Observable.OnSubscribe() {
            @Override
            public void call(Object o) {
                queryAlbums((Subscriber<? super ArrayList<AlbumEntry>>) o);
            }

            // Builds the album list in one cursor pass. Rows arrive newest first, so each album is
            // created from its newest photo and bucket albums appear in the order of their newest
            // image. For rows from buckets A, B, A the result is [All, A, B], with addPhoto called
            // three times on All and twice on A.
            public void queryAlbums(Subscriber<? super ArrayList<AlbumEntry>> subscriber) {
                Cursor cursor = null;
                try {
                    ArrayList<AlbumEntry> albums = new ArrayList<>();
                    SparseArray<AlbumEntry> albumsById = new SparseArray<>();
                    AlbumEntry allPhotos = null;

                    //query all entity
                    cursor = MediaStore.Images.Media.query(context.getContentResolver(),
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION, "", null, MediaStore.Images.Media.DATE_TAKEN + " DESC");

                    // A cursor with no rows still emits an empty list, and markChecked then does
                    // nothing.
                    if (cursor != null) {
                        /* columns index */
                        int imageIdColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
                        int bucketNameColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                        int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                        int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);

                        while (cursor.moveToNext()) {
                            int imageId = cursor.getInt(imageIdColumn);
                            int bucketId = cursor.getInt(bucketIdColumn);
                            String bucketName = cursor.getString(bucketNameColumn);
                            String path = cursor.getString(dataColumn);
                            long dateTaken = cursor.getLong(dateColumn);

                            // Rows whose path is empty or whose file no longer exists on disk are
                            // skipped, so they land in no album.
                            if (path == null || path.length() == 0 || !new File(path).exists()) {
                                continue;
                            }

                            PhotoEntry photoEntity = new PhotoEntry(bucketId, imageId, dateTaken, path);
                            // The all-photos album is created on the first valid row, with id 0,
                            // and stays at index 0 because later albums are appended.
                            if (allPhotos == null) {
                                allPhotos = new AlbumEntry(0, context.getString(R.string.all_photos), photoEntity);
                                albums.add(0, allPhotos);
                            }

                            allPhotos.addPhoto(photoEntity);

                            // Albums are looked up by bucket id, so a bucket's rows share one
                            // album even when they are not adjacent in date order.
                            AlbumEntry albumEntry = albumsById.get(bucketId);
                            if (albumEntry == null) {
                                albumEntry = new AlbumEntry(bucketId, bucketName, photoEntity);
                                albumsById.put(bucketId, albumEntry);
                                albums.add(albumEntry);
                            }

                            albumEntry.addPhoto(photoEntity);
                        }
                        if (subscriber.isUnsubscribed()) return;
                        subscriber.onNext(albums);
                        subscriber.onCompleted();
                    }
                } catch (Exception e) {
                    // Failures while querying or reading are printed and passed to the subscriber
                    // as an error, which reaches ShowErrorAction.
                    e.printStackTrace();
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onError(e);
                    }
                } finally {
                    if (cursor != null) {
                        try {
                            cursor.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (!subscriber.isUnsubscribed()) {
                                subscriber.onError(e);
                            }
                        }
                    }
                }
            }
        });
        //mark allPhotos checked photos
        Subscription subscribe = observable.subscribeOn(Schedulers.io())
                .doOnNext(MarkCheckedAction.create(this))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShowAlbumsAction.create(this), ShowErrorAction.create(this));
        // The chain is kept so that clear can cancel it. doOnNext comes before observeOn, so the
        // selection scan runs on the IO thread and only the display step runs on the main thread.
        disposables.add(subscribe);
    }

    /**
     * Sets isChecked on each all-photos entry whose path equals a selected photo's path; the first
     * match ends the scan for that selected photo. Flags are only ever set here, never cleared.
     * With 2 selected photos and 500 photos, at most 1000 comparisons run.
     */
    void markChecked(List<AlbumEntry> albums) {
        if (albums.size() > 0) {
            List<PhotoEntry> allItems = albums.get(0).photos;
            ArrayList<PhotoEntry> selectedPhotos = view.getSelectedPhotos();
            if (selectedPhotos != null) {
                for (PhotoEntry selectedPhoto : selectedPhotos) {
                    for (PhotoEntry photoItem : allItems) {
                        if (TextUtils.equals(photoItem.path, selectedPhoto.path)) {
                            photoItem.isChecked = true;
                            break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Inserts the image at the URI's path into the media store, titled with the text after the
     * last "/", then broadcasts a scan request for the URI. For "/sdcard/DCIM/a.jpg" the title is
     * "a.jpg". A missing file is printed, and the broadcast is still sent.
     */
    public void scanFile(Uri uri) {
        if (uri != null) {
            try {
                String path = uri.getPath();
                MediaStore.Images.Media.insertImage(context.getContentResolver(),
                        path, path.substring(path.lastIndexOf("/") + 1), null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scanIntent.setData(uri);
            context.sendBroadcast(scanIntent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_TAKE_A_PHOTO) {
            // create new photoEntity item
            PhotoEntry photoEntry = new PhotoEntry();
            photoEntry.imageId = Integer.MAX_VALUE;
            photoEntry.path = photoFile.getAbsolutePath();
            scanFile(Uri.fromFile(photoFile));
            photoEntry.toggle();
            // In single-select mode the earlier selection is discarded, so the new photo becomes
            // the only one.
            if (!multiSelect) {
                view.getSelectedPhotos().clear();
            }
            view.getSelectedPhotos().add(photoEntry);
            view.onPhotoSelected(photoEntry);
        }
    }

    @Override
    public File getPhotoFile() {
        // Each call creates a fresh file and stores it, so onActivityResult uses the file from the
        // most recent call.
        photoFile = FileHelper.createImageFile(context);
        return photoFile;
    }
}
