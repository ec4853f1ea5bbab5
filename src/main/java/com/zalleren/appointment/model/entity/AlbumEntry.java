/*
 * One media bucket with its photos, filled by appending.
 */
package com.zalleren.appointment.model.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册: 一个 bucket 及其图片
 */

public class AlbumEntry {
    public int bucketId;
    public String bucketName;
    public PhotoEntry coverPhoto;
    public List<PhotoEntry> photos = new ArrayList<>();

    /**
     * The cover is held on its own and photos starts empty, so the cover joins the list only
     * through addPhoto.
     */
    public AlbumEntry(int bucketId, String bucketName, PhotoEntry coverPhoto) {
        this.bucketId = bucketId;
        this.bucketName = bucketName;
        this.coverPhoto = coverPhoto;
    }

    public void addPhoto(PhotoEntry photo) {
        photos.add(photo);
    }
}
