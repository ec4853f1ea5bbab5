/*
 * Pairs a user's skill application with the skill type and an order count, and is Parcelable so it
 * can be passed between Android components.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/***
 * 技能表
 */

public class UserAppointInfo implements Parcelable {

    public AppointSkill apply;
    public long orders;
    public AppointType skill;

    public UserAppointInfo() {
    }

    /**
     * Reads apply, orders and skill in the order writeToParcel writes them; each nested Parcelable
     * uses its own class loader and comes back null if null was written.
     */
    protected UserAppointInfo(Parcel in) {
        apply = in.readParcelable(AppointSkill.class.getClassLoader());
        orders = in.readLong();
        skill = in.readParcelable(AppointType.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(apply, flags);
        dest.writeLong(orders);
        dest.writeParcelable(skill, flags);
    }

    public static final Creator<UserAppointInfo> CREATOR = new Creator<UserAppointInfo>() {
        @Override
        public UserAppointInfo createFromParcel(Parcel in) {
            return new UserAppointInfo(in);
        }

        @Override
        public UserAppointInfo[] newArray(int size) {
            return new UserAppointInfo[size];
        }
    };
}
