/*
 * Image model, both Parcelable and Serializable, identified by its url. Equality uses only the
 * url, and isAvailable checks for a local copy on disk. The Parcel constructor mirrors
 * writeToParcel field by field.
 */
package com.belnonor.ciyuanbi.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.Serializable;

public class ImageInfo implements Parcelable, Serializable {

    public String     id;
    public String     title;
    public String     url;
    public String     path;
    public long       size;
    public long       bytes;
    public long       timestamp;
    public int        width;
    public int        height;

    /**
     * Equal only when this url is non-null and equals the other image's url. An image with a null
     * url equals nothing, not even itself.
     */
    @Override
    public boolean equals(Object obj) {
        return url != null && obj instanceof ImageInfo && url.equals(((ImageInfo) obj).url);
    }

    /**
     * True only when a path is set, the expected size is non-zero, the file exists, and bytes
     * equals size. For example, size 2048 with bytes 1024 gives false even though the file exists.
     */
    public boolean isAvailable() {
        return path != null && size != 0 && new File(path).exists() && size == bytes;
    }

    public ImageInfo() {
    }

    protected ImageInfo(Parcel in) {
        id = in.readString();
        title = in.readString();
        url = in.readString();
        path = in.readString();
        size = in.readLong();
        bytes = in.readLong();
        timestamp = in.readLong();
        width = in.readInt();
        height = in.readInt();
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
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeLong(bytes);
        dest.writeLong(timestamp);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel in) {
            return new ImageInfo(in);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
