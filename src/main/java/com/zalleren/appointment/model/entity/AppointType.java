/*
 * Describes one appointment type (texts, icon, id, units, position, status and price) that can
 * cross a Parcel and is compared by id. The Parcel constructor and writeToParcel share a fixed
 * order of seven strings followed by three ints. equals compares id strings when the other object
 * is an AppointType and otherwise returns false.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/*
 * 预约类型信息
 */

public class AppointType implements Parcelable {

    /* 描述 */
    public String des;
    /* 图标 */
    public String icon;
    /* 技能 id */
    public String id;
    /* 标题名 */
    public String name;

    /*
     * 价格描述
     */
    public String price_desc;

    /*单位*/
    public String units;

    public String des1;

    /*显示标签*/
    public int pos;

    public int status;

    public int price;


    public AppointType() {

    }


    /**
     * Reads in writeToParcel order; des1 sits after units and before the int fields pos, status
     * and price.
     */
    protected AppointType(Parcel in) {
        this.des = in.readString();
        this.icon = in.readString();
        this.id = in.readString();
        this.name = in.readString();
        this.price_desc = in.readString();
        this.units = in.readString();
        this.des1 = in.readString();
        this.pos = in.readInt();
        this.status = in.readInt();
        this.price = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.des);
        dest.writeString(this.icon);
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.price_desc);
        dest.writeString(this.units);
        dest.writeString(this.des1);
        dest.writeInt(this.pos);
        dest.writeInt(this.status);
        dest.writeInt(this.price);
    }

    public static final Creator<AppointType> CREATOR = new Creator<AppointType>() {
        @Override
        public AppointType createFromParcel(Parcel source) {
            return new AppointType(source);
        }

        @Override
        public AppointType[] newArray(int size) {
            return new AppointType[size];
        }
    };

    /**
     * Two AppointTypes are equal when their id strings match, so ids "a" and "a" are equal
     * whatever their name or price; this object's id must be non-null, or the comparison throws
     * NullPointerException.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof AppointType) {
            return this.id.equals(((AppointType) obj).id);
        }
        // For any non-AppointType argument Object.equals compares references, which can only be
        // false here.
        return super.equals(obj);
    }
}
