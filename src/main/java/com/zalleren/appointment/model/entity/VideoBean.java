/*
 * Video description shared by server payloads and the local picker: the first four fields mirror
 * the server, and the rest describe a device file. It is parceled field by field, so the Parcel
 * constructor and writeToParcel must keep the same order.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 视频信息: 服务端字段 video_url, cover, duration, size; 其余为本地相册字段
 */

public class VideoBean implements Parcelable {
    public String video_url;
    public String cover;
    public int duration;// 毫秒
    public long size;// 字节

    public int bucketId;
    public int videoId;
    public long dateTaken;
    public String path;// 本地文件
    public String resolution;// 如 1920x1080
    public boolean needCrop;
    public List<String> thumbnails;

    public VideoBean() {
    }

    /**
     * Album constructor. video_url, cover and resolution stay null and needCrop stays false until
     * they are set.
     */
    public VideoBean(int bucketId, int videoId, long dateTaken, String path, int duration, long size, List<String> thumbnails) {
        this.bucketId = bucketId;
        this.videoId = videoId;
        this.dateTaken = dateTaken;
        this.path = path;
        this.duration = duration;
        this.size = size;
        this.thumbnails = thumbnails;
    }

    protected VideoBean(Parcel in) {
        video_url = in.readString();
        cover = in.readString();
        duration = in.readInt();
        size = in.readLong();
        bucketId = in.readInt();
        videoId = in.readInt();
        dateTaken = in.readLong();
        path = in.readString();
        resolution = in.readString();
        needCrop = in.readByte() != 0;
        // A null thumbnails list is written with a negative count and read back as null.
        thumbnails = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(video_url);
        dest.writeString(cover);
        dest.writeInt(duration);
        dest.writeLong(size);
        dest.writeInt(bucketId);
        dest.writeInt(videoId);
        dest.writeLong(dateTaken);
        dest.writeString(path);
        dest.writeString(resolution);
        // needCrop travels as one byte, and any nonzero byte is read back as true.
        dest.writeByte(needCrop ? (byte) 1 : (byte) 0);
        dest.writeStringList(thumbnails);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
