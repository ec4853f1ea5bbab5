/*
 * Holds a user's id, number, avatar, nickname, role and gender, built with chained setters and
 * passed between components through a Parcel. Each setter stores its value and returns this, so
 * one expression can fill several fields. writeToParcel writes the four strings and then the two
 * ints, and the Parcel constructor reads them back in that same order.
 */
package com.zalleren.appointment.model.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class CommandInfo implements Parcelable {


    public String user_id;
    public String user_no;
    public String avatar;
    public String nickname;

    public int role_id;
    public int gender;

    public CommandInfo() {

    }

    /**
     * Returns this for chaining, e.g. new CommandInfo().setUser_id(id).setGender(1) yields one
     * object with both fields set.
     */
    public CommandInfo setUser_id(String user_id) {
        this.user_id = user_id;
        return this;
    }

    public CommandInfo setUser_no(String user_no) {
        this.user_no = user_no;
        return this;
    }

    public CommandInfo setAvatar(String avatar) {
        this.avatar = avatar;
        return this;
    }

    public CommandInfo setNickname(String nickname) {
        this.nickname = nickname;
        return this;
    }

    public CommandInfo setRole_id(int role_id) {
        this.role_id = role_id;
        return this;
    }

    public CommandInfo setGender(int gender) {
        this.gender = gender;
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.user_id);
        dest.writeString(this.user_no);
        dest.writeString(this.avatar);
        dest.writeString(this.nickname);
        dest.writeInt(this.role_id);
        dest.writeInt(this.gender);
    }

    /**
     * Reading order must match writeToParcel exactly: user_id, user_no, avatar, nickname, role_id,
     * gender; any change must be made in both methods.
     */
    protected CommandInfo(Parcel in) {
        this.user_id = in.readString();
        this.user_no = in.readString();
        this.avatar = in.readString();
        this.nickname = in.readString();
        this.role_id = in.readInt();
        this.gender = in.readInt();
    }

    public static final Creator<CommandInfo> CREATOR = new Creator<CommandInfo>() {
        @Override
        public CommandInfo createFromParcel(Parcel source) {
            return new CommandInfo(source);
        }

        @Override
        public CommandInfo[] newArray(int size) {
            return new CommandInfo[size];
        }
    };
}
