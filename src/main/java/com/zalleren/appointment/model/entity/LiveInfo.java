/*
 * Carries a user's live-call counts, fee and current status, and is Parcelable so it can be passed
 * between Android components. The parcel constructor and writeToParcel move six longs and then one
 * int in one fixed order, so both must be edited together.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 直播信息
 */

public class LiveInfo implements Parcelable {

    public static final int STATE_FREE = 0;//空闲
    public static final int STATE_LIVING = 1;//通话中
    public static final int STATE_OFFLINE = 2;//离线

    public long live_black_users; // 黑名单数量
    public long fee_standard; // 费用(豆)
    public long lives; // 直播次数
    public long durations; // 直播时长
    public long answers; // 接听次数
    public long refuses; // 拒绝次数
    /**
     * Expected to be STATE_FREE, STATE_LIVING or STATE_OFFLINE; nothing here checks the value.
     */
    public int live_status; // 直播状态 0空闲,1通话中,2离线

    /**
     * Reads back in the order writeToParcel writes; live_status comes last and is an int, not a
     * long, so its read type must match too.
     */
    protected LiveInfo(Parcel in) {
        live_black_users = in.readLong();
        fee_standard = in.readLong();
        lives = in.readLong();
        durations = in.readLong();
        answers = in.readLong();
        refuses = in.readLong();
        live_status = in.readInt();
    }

    public LiveInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(live_black_users);
        dest.writeLong(fee_standard);
        dest.writeLong(lives);
        dest.writeLong(durations);
        dest.writeLong(answers);
        dest.writeLong(refuses);
        dest.writeInt(live_status);
    }

    public static final Creator<LiveInfo> CREATOR = new Creator<LiveInfo>() {
        @Override
        public LiveInfo createFromParcel(Parcel in) {
            return new LiveInfo(in);
        }

        @Override
        public LiveInfo[] newArray(int size) {
            return new LiveInfo[size];
        }
    };
}
