/*
 * One image from a media bucket, with a checked flag for picking, that can travel through a
 * Parcel. Identity is the file path, so lists and sets treat a parceled copy as the same photo.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * 相册中的一张图片
 */

public class PhotoEntry implements Parcelable {
    public int bucketId;
    public int imageId;
    public long dateTaken;
    public String path;
    public boolean isChecked;

    public PhotoEntry() {
    }

    public PhotoEntry(int bucketId, int imageId, long dateTaken, String path) {
        this.bucketId = bucketId;
        this.imageId = imageId;
        this.dateTaken = dateTaken;
        this.path = path;
    }

    /**
     * Reads in the order writeToParcel writes: bucketId, imageId, dateTaken, path, then isChecked
     * as one byte.
     */
    protected PhotoEntry(Parcel in) {
        bucketId = in.readInt();
        imageId = in.readInt();
        dateTaken = in.readLong();
        path = in.readString();
        isChecked = in.readByte() != 0;
    }

    /**
     * Flips only the local flag. Because equals ignores isChecked, checked and unchecked copies
     * stay equal.
     */
    public void toggle() {
        isChecked = !isChecked;
    }

    /**
     * Entries are matched by path, so a copy read back from a Parcel equals the album's entry.
     */
    @Override
    public boolean equals(Object obj) {
        // Two entries with null paths are equal, since TextUtils.equals treats two nulls as equal.
        return this == obj || obj instanceof PhotoEntry && TextUtils.equals(path, ((PhotoEntry) obj).path);
    }

    @Override
    public int hashCode() {
        // Hashes path alone to match equals. A null path hashes to 0.
        return path == null ? 0 : path.hashCode();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bucketId);
        dest.writeInt(imageId);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        // The flag travels as byte 1 or 0 and is read back as true for any nonzero byte.
        dest.writeByte(isChecked ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PhotoEntry> CREATOR = new Creator<PhotoEntry>() {
        @Override
        public PhotoEntry createFromParcel(Parcel in) {
            return new PhotoEntry(in);
        }

        @Override
        public PhotoEntry[] newArray(int size) {
            return new PhotoEntry[size];
        }
    };
}
