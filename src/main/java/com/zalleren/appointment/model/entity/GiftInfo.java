/*
 * Describes one gift with its number, price, count, image link and checked state; it travels
 * through a Parcel and sorts by price. isSender is transient and is not written by writeToParcel,
 * so a copy rebuilt from a Parcel always has it false.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 礼物信息
 **/

public class GiftInfo implements Parcelable, Comparable<GiftInfo> {
    /*礼物单号*/
    public String giftNo;
    /*价格*/
    public long price;
    public int count; //礼物个数
    /*内含图片链接*/
    public String gift;
    /*图片下载地*/
    public String href;
    /*标题*/
    public String hrefTip;

    public boolean isChecked;
    public transient boolean isSender; //是否为赠送方

    public GiftInfo() {

    }

    /**
     * Reads in writeToParcel order: isChecked is one byte (1 true, 0 false) between price and
     * gift, and count comes last.
     */
    protected GiftInfo(Parcel in) {
        this.giftNo = in.readString();
        this.price = in.readLong();
        this.isChecked = in.readByte() != 0;
        this.gift = in.readString();
        this.href = in.readString();
        this.hrefTip = in.readString();
        this.count = in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.giftNo);
        dest.writeLong(this.price);
        dest.writeByte(this.isChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.gift);
        dest.writeString(this.href);
        dest.writeString(this.hrefTip);
        dest.writeInt(this.count);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void toggle() {
        this.isChecked = !this.isChecked;
    }

    public static final Creator<GiftInfo> CREATOR = new Creator<GiftInfo>() {
        @Override
        public GiftInfo createFromParcel(Parcel source) {
            return new GiftInfo(source);
        }

        @Override
        public GiftInfo[] newArray(int size) {
            return new GiftInfo[size];
        }
    };


    @Override
    public int compareTo(GiftInfo another) {
        // Sorts by ascending price using the difference cast to int, e.g. prices 500 and 200 give
        // 300, so the first sorts after; a difference beyond int range wraps and can change sign.
        return (int) (this.price - another.price);
    }
}
