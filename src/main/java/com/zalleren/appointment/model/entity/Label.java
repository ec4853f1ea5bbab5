/*
 * Holds a user's tags (one constellation string plus industry and character string lists) and
 * makes them Parcelable so a Label can be passed between Android components; the parcel
 * constructor and writeToParcel handle the three fields in the same order.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 标签信息
 */

public class Label implements Parcelable {

    public String constellation;// 星座
    public List<String> industry;// 职业
    public List<String> character;// 性格

    public Label() {
    }

    /**
     * The reads must match the write order in writeToParcel, or each list would be filled from
     * another field's bytes.
     */
    protected Label(Parcel in) {
        constellation = in.readString();
        industry = in.createStringArrayList();
        character = in.createStringArrayList();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(constellation);
        dest.writeStringList(industry);
        dest.writeStringList(character);
    }

    public static final Creator<Label> CREATOR = new Creator<Label>() {
        @Override
        public Label createFromParcel(Parcel in) {
            return new Label(in);
        }

        @Override
        public Label[] newArray(int size) {
            return new Label[size];
        }
    };
}
