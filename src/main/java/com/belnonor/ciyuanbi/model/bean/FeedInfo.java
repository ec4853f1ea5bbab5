/*
 * Feed item model that can travel both as an Android Parcelable and as a Java Serializable. The
 * Parcel constructor and writeToParcel must handle fields in exactly the same order. Nested video,
 * image and user objects are written as Parcelables and read back with their own class loaders.
 * CREATOR is what the platform uses to rebuild single instances and typed arrays.
 */
package com.belnonor.ciyuanbi.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalleren.appointment.model.entity.UserInfo;

import java.io.Serializable;
import java.util.List;

public class FeedInfo implements Parcelable, Serializable {

    public long targetTime;
    public long pv;
    public String category;
    public List<String> tags;
    public String id;
    public VideoInfo video;
    public int type;
    public long likes;
    public int isLike;
    public ImageInfo image;
    public int status;
    public UserInfo user;

    public FeedInfo() {
    }

    /**
     * Reads fields in the order writeToParcel wrote them. Adding a field means inserting it at the
     * same position in both methods, or every later value is read from the wrong offset.
     */
    protected FeedInfo(Parcel in) {
        targetTime = in.readLong();
        pv = in.readLong();
        category = in.readString();
        tags = in.createStringArrayList();
        id = in.readString();
        video = in.readParcelable(VideoInfo.class.getClassLoader());
        type = in.readInt();
        likes = in.readLong();
        isLike = in.readInt();
        image = in.readParcelable(ImageInfo.class.getClassLoader());
        status = in.readInt();
        user = in.readParcelable(UserInfo.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(targetTime);
        dest.writeLong(pv);
        dest.writeString(category);
        dest.writeStringList(tags);
        dest.writeString(id);
        dest.writeParcelable(video, flags);
        dest.writeInt(type);
        dest.writeLong(likes);
        dest.writeInt(isLike);
        dest.writeParcelable(image, flags);
        dest.writeInt(status);
        dest.writeParcelable(user, flags);
    }

    public static final Creator<FeedInfo> CREATOR = new Creator<FeedInfo>() {
        @Override
        public FeedInfo createFromParcel(Parcel in) {
            return new FeedInfo(in);
        }

        @Override
        public FeedInfo[] newArray(int size) {
            return new FeedInfo[size];
        }
    };
}
