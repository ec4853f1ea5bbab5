/*
 * Holds one identity option with its title, identified code, status and a selected flag; it passes
 * through a Parcel and is compared by the identified code alone.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * @description 身份数据
 **/

public class IdentityBean implements Parcelable {
    public String identify_title;
    public int identified;
    public int status;

    public boolean is_Selected;

    public IdentityBean() {

    }

    /**
     * Creates an option with status 0 that is not selected.
     */
    public IdentityBean(int identified, String identify_title) {
        this.identified = identified;
        this.identify_title = identify_title;
    }

    protected IdentityBean(Parcel in) {
        this.identify_title = in.readString();
        this.identified = in.readInt();
        this.status = in.readInt();
        // Read as a byte where nonzero means true, matching the 1 or 0 byte that writeToParcel
        // stores.
        this.is_Selected = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.identify_title);
        dest.writeInt(this.identified);
        dest.writeInt(this.status);
        dest.writeByte(this.is_Selected ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<IdentityBean> CREATOR = new Creator<IdentityBean>() {
        @Override
        public IdentityBean createFromParcel(Parcel source) {
            return new IdentityBean(source);
        }

        @Override
        public IdentityBean[] newArray(int size) {
            return new IdentityBean[size];
        }
    };

    /**
     * Two beans are equal when identified matches, e.g. both 1 even with different titles or
     * status; any other type or null gives false.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof IdentityBean) {
            return this.identified == ((IdentityBean) obj).identified;
        }

        return false;
    }
}
