/*
 * Video model, both Parcelable and Serializable, identified by its url. equals compares only the
 * url, and isAvailable checks the local file. The Parcel constructor reads fields in the same
 * order that writeToParcel writes them.
 */
package com.belnonor.ciyuanbi.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class VideoInfo implements Parcelable, Serializable {

    public String     id;
    public String     title;
    public String     url;
    public String     cover;
    public long       duration;
    public long       timestamp;
    public long       size;
    public int        voice;
    public String     path;
    public long       bytes;

    /**
     * A null url makes this object unequal to everything, itself included.
     */
    @Override
    public boolean equals(Object obj) {
        return url != null && obj instanceof VideoInfo && url.equals(((VideoInfo) obj).url);
    }

    /**
     * Needs a path, a non-zero size, an existing file and bytes equal to size. For size 5000 and
     * bytes 4999 it returns false.
     */
    public boolean isAvailable() {
        return path != null && size != 0 && new File(path).exists() && size == bytes;
    }

    public VideoInfo() {
    }

    /**
     * Fields come back in written order: id, title, url, cover, then the four longs, voice, path
     * and bytes. Any change here must be mirrored in writeToParcel.
     */
    protected VideoInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        cover = in.readString();
        duration = in.readLong();
        timestamp = in.readLong();
        size = in.readLong();
        voice = in.readInt();
        path = in.readString();
        bytes = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(cover);
        dest.writeLong(duration);
        dest.writeLong(timestamp);
        dest.writeLong(size);
        dest.writeInt(voice);
        dest.writeString(path);
        dest.writeLong(bytes);
    }

    public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
        @Override
        public VideoInfo createFromParcel(Parcel in) {
            return new VideoInfo(in);
        }

        @Override
        public VideoInfo[] newArray(int size) {
            return new VideoInfo[size];
        }
    };
}
