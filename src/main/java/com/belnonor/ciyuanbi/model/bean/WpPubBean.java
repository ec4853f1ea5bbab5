/*
 * Parcelable-only publish payload holding category, type, path, url, duration, title, size and
 * dimensions. Unlike the feed models, it is not Serializable.
 */
package com.belnonor.ciyuanbi.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class WpPubBean implements Parcelable {

    public String     category;
    public int        type;
    public String     path;
    public String     url;
    public long       duration;
    public String     title;
    public long       size;
    public int        width;
    public int        height;

    public WpPubBean() {}

    /**
     * Reads in the same order writeToParcel writes: category, type, path, url, duration, title,
     * size, width, height. Any mismatch shifts every later field.
     */
    protected WpPubBean(Parcel in) {
        category = in.readString();
        type = in.readInt();
        path = in.readString();
        url = in.readString();
        duration = in.readLong();
        title = in.readString();
        size = in.readLong();
        width = in.readInt();
        height = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeString(url);
        dest.writeLong(duration);
        dest.writeString(title);
        dest.writeLong(size);
        dest.writeInt(width);
        dest.writeInt(height);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The platform uses this to rebuild instances from a Parcel and to allocate typed arrays of
     * the payload.
     */
    public static final Creator<WpPubBean> CREATOR = new Creator<WpPubBean>() {
        @Override
        public WpPubBean createFromParcel(Parcel in) {
            return new WpPubBean(in);
        }

        @Override
        public WpPubBean[] newArray(int size) {
            return new WpPubBean[size];
        }
    };
}
