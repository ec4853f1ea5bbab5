/*
 * Groups small and big ImageInfo lists and passes both through a Parcel as typed lists, small
 * first.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * @description 图片列表有大图小图之分
 **/

public class ImageBean implements Parcelable {
    public List<ImageInfo> small; //小图
    public List<ImageInfo> big; //大图

    public ImageBean() {

    }

    protected ImageBean(Parcel in) {
        // createTypedArrayList rebuilds each list with ImageInfo.CREATOR in the order
        // writeToParcel wrote them; a list written as null comes back as null.
        this.small = in.createTypedArrayList(ImageInfo.CREATOR);
        this.big = in.createTypedArrayList(ImageInfo.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.small);
        dest.writeTypedList(this.big);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ImageBean> CREATOR = new Creator<ImageBean>() {
        @Override
        public ImageBean createFromParcel(Parcel source) {
            return new ImageBean(source);
        }

        @Override
        public ImageBean[] newArray(int size) {
            return new ImageBean[size];
        }
    };
}
