/*
 * Holds an audio clip's duration and URL and carries them across a Parcel, duration first as a
 * long and then the URL string.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 音频数据
 **/

public class AudioBean implements Parcelable {
    /*时长*/
    public long duration;
    /*路径*/
    public String audio_url;

    /**
     * Empty instance with duration 0 and a null URL, for code that fills fields later.
     */
    public AudioBean() {

    }

    /**
     * 上传录音音频支持。
     */
    public AudioBean(long duration, String audio_url) {
        this.duration = duration;
        this.audio_url = audio_url;
    }

    /**
     * Reads duration before audio_url, matching writeToParcel; swapping them would misread the
     * long and the string.
     */
    protected AudioBean(Parcel in) {
        this.duration = in.readLong();
        this.audio_url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.duration);
        dest.writeString(this.audio_url);
    }

    public static final Creator<AudioBean> CREATOR = new Creator<AudioBean>() {
        @Override
        public AudioBean createFromParcel(Parcel source) {
            return new AudioBean(source);
        }

        @Override
        public AudioBean[] newArray(int size) {
            return new AudioBean[size];
        }
    };
}
