/*
 * Immutable image record of width, height and url that can be passed through a Parcel.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageInfo implements Parcelable {
    /**
     * The fields are final, so only the two constructors set them; changing an image means
     * creating a new instance.
     */
    public final int width;
    public final int height;
    public final String image_url;

    public ImageInfo(int width, int height, String image_url) {
        this.width = width;
        this.height = height;
        this.image_url = image_url;
    }

    /**
     * Reads width, height, then image_url, the order writeToParcel uses, assigning each final
     * field exactly once.
     */
    protected ImageInfo(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.image_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeString(this.image_url);
    }

    public static final Creator<ImageInfo> CREATOR = new Creator<ImageInfo>() {
        @Override
        public ImageInfo createFromParcel(Parcel source) {
            return new ImageInfo(source);
        }

        @Override
        public ImageInfo[] newArray(int size) {
            return new ImageInfo[size];
        }
    };
}
